/*
 * Turns the inventory answer into the app's purchased state. The flag on owner and the stored
 * preference are set together, then the card data is refreshed: caches are cleared when the pack
 * is purchased, and a reload runs otherwise. The foundation_pack price, when known, goes into
 * owner.pendingPayload, and in setup mode the owner is disposed after success or failure alike.
 */
package com.velvevio.android;

import com.velvevio.android.utils.Utils;
import android.widget.Toast;

import com.velvevio.android.billing.util.IabHelper;
import com.velvevio.android.billing.util.IabResult;
import com.velvevio.android.billing.util.Inventory;
import com.velvevio.android.billing.util.Purchase;
import com.velvevio.android.billing.util.SkuDetails;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.spanish.R;
import com.velvevio.android.listing.TargetLanguage;

final class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener
{
    private PurchaseManager owner;
    
    InventoryQueryListener(PurchaseManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        if (result.isSuccess())
        {
            Purchase foundationPackPurchase = inventory.getPurchase("foundation_pack");

            // True only if a purchase exists, verifyPurchase with false accepts it, and its state
            // is neither 1 nor 2. The null check comes first, so the other calls never see null.
            owner.alreadyPurchased = (foundationPackPurchase != null
                && owner.verifyPurchase(foundationPackPurchase, false)
                && foundationPackPurchase.getPurchaseState() != 1
                && foundationPackPurchase.getPurchaseState() != 2);

            AppPreferences.getInstance(owner.context).setFndDeckDefault(owner.alreadyPurchased);
            

            if (owner.alreadyPurchased)
            {
                // The toast is shown only when clearCaches returns true. Each replace swaps every
                // %s: the language name goes into xxx_complete, and that text goes into the second
                // string.
                if (CardManager.getInstance(owner.context).clearCaches())
                {
                    String targetLanguage = TargetLanguage.getLanguageName(owner.context.getApplicationContext());
                    String message = owner.context.getString(R.string.xxx_complete);
                    message = message.replace("%s", targetLanguage);
                    message = owner.context.getString(R.string.xxx_is_now_installed_and_ready_for_you).replace("%s", message);
                    Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                CardManager.getInstance(owner.context).reload();
            }
            
            SkuDetails skuDetails = inventory.getSkuDetails("foundation_pack");
            if (skuDetails != null)
                owner.pendingPayload = skuDetails.getPrice();
        }
        else
        {
            Utils.reportError("Error in _getInventoryOnAppInitListener: " + result.getMessage());
        }
        if (owner.setupMode)
        {
            owner.dispose();
        }
    }
}
