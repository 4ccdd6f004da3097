/*
 * Opens promoted apps one at a time in a round-robin. Each call opens the URL of the moreAppList
 * entry at an index stored in preferences in a browser, then advances that index and saves it.
 */
package com.torteren.number.lookup.address.map.locator.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class MoreAppLauncher {

    private static String[] arrStr={};
    public static void openMoreApp(Context context){
        int flag1= PrefsUtils.getInt(context,"more_app_count");
        Log.e("TAG", "flag1 => "+flag1);
        if (flag1 == 0){
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.moreAppList.get(flag1).url));
            context.startActivity(browserIntent);
            flag1 ++;

            // This wraps the index back to the start. For example, with three apps a stored 2
            // opens the third app and saves 0. The stored index must stay below the list size, or
            // get throws.
            if (flag1 == AppState.moreAppList.size()){
                flag1 =0;
            }
            PrefsUtils.putInt(context,"more_app_count",flag1);
        }else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppState.moreAppList.get(flag1).url));
            context.startActivity(browserIntent);
            flag1 ++;

            if (flag1 == AppState.moreAppList.size()){
                flag1 =0;
            }
            PrefsUtils.putInt(context,"more_app_count",flag1);

        }
    }
}
