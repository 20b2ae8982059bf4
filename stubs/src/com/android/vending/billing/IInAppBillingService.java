// Stand-in for Google Play's in-app billing service interface (version 3), with its bundle keys.
// Its Stub takes an in-process binder only.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	String RESPONSE_CODE = "RESPONSE_CODE";
	String ITEM_ID_LIST = "ITEM_ID_LIST";
	String DETAILS_LIST = "DETAILS_LIST";
	String BUY_INTENT = "BUY_INTENT";
	String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder from another process gives null here, where the generated AIDL Stub would wrap
		 * it in a proxy.
		 */
		public static IInAppBillingService asInterface(IBinder binder)
		{
			return binder == null ? null : (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
