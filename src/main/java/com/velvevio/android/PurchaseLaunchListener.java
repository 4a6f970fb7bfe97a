/*
 * Runs after billing setup made for a purchase and starts the purchase flow for foundation_pack.
 * It passes request code 131313, the owner's payload, and owner.purchaseFinishedListener to take
 * the result. Any outcome other than a launched flow disposes the owner and reports false to
 * owner.resultListener.
 */
package com.velvevio.android;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.billing.util.IabHelper;
import com.velvevio.android.billing.util.IabResult;

import java.lang.reflect.Method;

final class PurchaseLaunchListener implements IabHelper.OnIabSetupFinishedListener
{
    private PurchaseManager owner;

    PurchaseLaunchListener(PurchaseManager owner)
    {
        this.owner = owner;
    }

    @Override
    public void onIabSetupFinished(IabResult result)
    {
        if (result.isSuccess())
        {
            String payloadForPurchase = owner.buildPayload();
            
            // Launches the purchase flow through reflection.
            try
            {
                // Parameter types must match launchPurchaseFlow exactly, including Integer rather
                // than int for the request code. A failure is logged to Flurry, disposes and
                // reports false.
                Class<?>[] argTypes = {Activity.class, String.class, Integer.class, IabHelper.OnIabPurchaseFinishedListener.class, String.class};
                Method method = IabHelper.class.getDeclaredMethod("launchPurchaseFlow", argTypes);
                // The arguments follow argTypes in order, and 131313 is autoboxed to Integer to
                // match.
                method.invoke(owner.helper, owner.activity, "foundation_pack", 131313, owner.purchaseFinishedListener, payloadForPurchase);
            }
            catch (Exception e)
            {
                FlurryAgent.onError("Error", "Exception in call to launchPurchaseFlow in _helperSetupFinishedListener2", e);
                owner.dispose();
                if (owner.resultListener != null)
                {
                    owner.resultListener.onPurchaseFinished(false);
                }
            }
        }
        else
        {
            // Responses 1 and -1005 skip the error display but still dispose and report false,
            // like any other setup failure.
            if (result.getResponse() != 1 && result.getResponse() != -1005)
                owner.showSetupError(result, "_helperSetupFinishedListener2");
            
            owner.dispose();
            
            if (owner.resultListener != null)
            {
                owner.resultListener.onPurchaseFinished(false);
            }
        }
    }
}
