/*
 * Checks whether any network is currently in the connected state. Before Lollipop it reads the
 * combined network info list; from Lollipop on it lists networks and fetches each one's info
 * separately. The context given to the constructor is kept for the system service lookup and for
 * the private alert dialog.
 */
package tech.dravalin.societyappresident.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import tech.dravalin.societyappresident.R;

public class ConnectionDetector {
    private Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The older branch uses getAllNetworkInfo; the newer branch asks for info one network at a
        // time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo networkInfo : info) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            // Only the first connected network is logged, because the method
                            // returns as soon as it finds one.
                            Log.d("Network", "NETWORKNAME: " + networkInfo.getTypeName());
                            return true;
                        }
                    }
                }
            }
        } else {
            Network[] networks = connectivityManager.getAllNetworks();
            for (Network network : networks) {
                // A network that went away after the listing has no info and is skipped.
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        }
        // Reached when no entry reports CONNECTED, which includes an empty list.
        return false;
    }

    private void showDialog() {
        // The Ok button has no listener, so pressing it only closes the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setMessage(R.string.internetMessage)
                .setNegativeButton("Ok", null).create();
        alertDialog.show();
    }
}
