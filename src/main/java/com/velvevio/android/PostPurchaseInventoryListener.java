/*
 * Checks the inventory query made after a purchase; it only reports a failure and does nothing
 * with the inventory.
 */
package com.velvevio.android;

import com.velvevio.android.utils.Utils;

import com.velvevio.android.billing.util.IabHelper;
import com.velvevio.android.billing.util.IabResult;
import com.velvevio.android.billing.util.Inventory;

final class PostPurchaseInventoryListener implements IabHelper.QueryInventoryFinishedListener
{
    /**
     * The owner argument is accepted but not kept.
     */
    PostPurchaseInventoryListener(PurchaseManager owner)
    {
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        if (result.isFailure())
        {
            Utils.reportError("Error in _getInventoryAfterPurchase: " + result.getMessage());
        }
    }
}
