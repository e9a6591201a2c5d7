/*
 * Looks up the device's advertising ID through Google Play services and saves it in the private
 * "adid" preferences under "key_adid". getAdvertisingIdInfo blocks and throws
 * IllegalStateException on the main thread, so run() must execute on a worker thread.
 */
package com.valreren.reveal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

final class AdUtils$AdvertisingIdFetcher implements Runnable
{
  /**
   * Used both for the Play services lookup and for opening the preferences file.
   */
  final Context context;
  
  AdUtils$AdvertisingIdFetcher(Context paramContext)
  {
    context = paramContext;
  }
  
  @Override
  public final void run()
  {
    AdvertisingIdClient.Info localInfo = null;
    try
    {
      localInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
    }
    catch (GooglePlayServicesRepairableException localGooglePlayServicesRepairableException)
    {
      localGooglePlayServicesRepairableException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    catch (GooglePlayServicesNotAvailableException localGooglePlayServicesNotAvailableException)
    {
      localGooglePlayServicesNotAvailableException.printStackTrace();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    if (localInfo != null)
    {
      // An empty id is stored when the user has limited ad tracking
      String str = "";
      if (!localInfo.isLimitAdTrackingEnabled()) {
        str = localInfo.getId();
      }
      SharedPreferences.Editor localEditor = context.getSharedPreferences("adid", Context.MODE_PRIVATE).edit();
      localEditor.putString("key_adid", str);
      // commit writes synchronously on this thread; its success result is ignored.
      localEditor.commit();
    }
  }
}
