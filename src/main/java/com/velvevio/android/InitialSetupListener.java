/*
 * Handles the end of billing setup. On success it asks owner.helper for the inventory, with the
 * foundation_pack details, and hands the answer to owner.inventoryListener; on failure it reports
 * any response other than 6 and disposes the owner when in setup mode.
 */
package com.velvevio.android;

import com.velvevio.android.utils.Utils;

import com.velvevio.android.billing.util.IabHelper;
import com.velvevio.android.billing.util.IabResult;

import java.util.ArrayList;
import java.util.List;

final class InitialSetupListener implements IabHelper.OnIabSetupFinishedListener
{
    private PurchaseManager owner;
    
    InitialSetupListener(PurchaseManager owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onIabSetupFinished(IabResult result)
    {
        if (result.isSuccess())
        {
            List<String> additionalSkuList = new ArrayList<String>();
            additionalSkuList.add("foundation_pack");
            // When owner.helper is null the query is skipped and nothing else happens.
            if (owner.helper != null)
            {
                owner.helper.queryInventoryAsync(true, additionalSkuList, owner.inventoryListener);
            }
        }
        else
        {
            // Handle failure case.
            if (result.getResponse() != 6)
            {
                Utils.reportError("Error in _helperSetupFinishedListener1: " + result.getMessage());
            }

            if (owner.setupMode)
            {
                owner.dispose();
            }
        }
    }
}
