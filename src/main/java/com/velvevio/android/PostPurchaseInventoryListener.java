package com.velvevio.android;

import android.support.v4.a.a;

import com.velvevio.android.billing.util.IabHelper;
import com.velvevio.android.billing.util.IabResult;
import com.velvevio.android.billing.util.Inventory;

/**
 * Reports only query failures; a successful result is ignored, and the owner argument is not kept.
 */
final class PostPurchaseInventoryListener implements IabHelper.QueryInventoryFinishedListener
{
    PostPurchaseInventoryListener(PurchaseManager owner)
    {
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        if (result.isFailure())
        {
            a.reportError("Error in _getInventoryAfterPurchase: " + result.getMessage());
        }
    }
}
