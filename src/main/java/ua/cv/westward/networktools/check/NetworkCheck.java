package ua.cv.westward.networktools.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URI;
import java.util.Map;

import ua.cv.westward.networktools.R;
import ua.cv.westward.networktools.types.CheckResult;
import ua.cv.westward.networktools.types.ResultLevel;
import ua.cv.westward.networktools.types.Settings;
import ua.cv.westward.networktools.util.ConnectivityUtil;
import ua.cv.westward.networktools.util.NetworkType;

/**
 * Base class for all available network checks.
 * Every subclass must define how its particular
 * check must be done.
 */
public abstract class NetworkCheck {

    /**
     * Application context
     */
    private final Context context;
    
    /**
     * Settings for checks
     */
    protected Settings settings;
    
    /**
     * Current network information
     */
    protected NetworkInfo networkInfo;
    
    /**
     * Result of the check
     */
    protected CheckResult result = new CheckResult();
    
    /**
     * Constructor
     * @param context Application context
     * @param settings Check settings
     */
    public NetworkCheck(Context context, Settings settings) {
        this.context = context;
        this.settings = settings;
    }
    
    /**
     * Get current timeout for check
     * @return Timeout in milliseconds
     */
    protected final int getTimeout() {
        // Uses the network stored by the last execute(). Before any execute, 15 seconds is used.
        if(this.networkInfo != null) {
            if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return settings.mobileTimeoutMs;
            }
            else {
                return settings.checkTimeoutMs;
            }
        }
        
        return 15*1000;
    }
    
    /**
     * Get associated string resource
     * @param resId String resource identifier
     * @return String resource value
     */
    protected final String getString(int resId) {
        return this.context.getString(resId);
    }

    /**
     * Executed check implementation. Store result to {@code result}
     * @param url Test URL
     * @param params Check parameters
     */
    protected abstract void run(URI url, Map params);

    /**
     * Execute check. Automatically perform {@code ConnectivityManager} knowledge,
     * preferences and URL reachability verification.
     * @param url Test URL
     * @param params Check parameters
     * @return Result of the check
     */
    public final CheckResult execute(URI url, Map params) {
        // Stored here so that getTimeout in the subclasses picks the timeout for this network
        // type.
        networkInfo = ConnectivityUtil.getActiveNetworkInfo(context);
        if(networkInfo == null) {
            result.setStatus(ResultLevel.NETWORK_UNAVAILABLE, null);
            result.setResult(false, getString(R.string.msg_network_unavailable));
        }
        else {
            // Check that the current network type is allowed by settings
            NetworkType network = settings.network;
            // Queried a second time, so the check is refused if the network disappeared between
            // the two calls.
            NetworkInfo info = ConnectivityUtil.getActiveNetworkInfo(context);
            boolean allowed;
            if(info != null) {
                switch(network) {
                    case ANY:
                        allowed = true;
                        break;
                    case WIFI:
                        allowed = info.getType() == ConnectivityManager.TYPE_WIFI;
                        break;
                    case MOBILE:
                        allowed = info.getType() == ConnectivityManager.TYPE_MOBILE;
                        break;
                    // Any NetworkType other than ANY, WIFI or MOBILE refuses the check.
                    default:
                        allowed = false;
                        break;
                }
            }
            else {
                allowed = false;
            }
            
            if(allowed) {
                // The level is set once before the attempts. Only a lost network or an unreachable
                // trusted URL below replaces it.
                result.setStatus(ResultLevel.ERROR, networkInfo.getTypeName());
                
                // Makes up to retryCount attempts and stops at the first success. With retryCount
                // 0, run never executes and result keeps whatever it held before.
                for(int i=0; i < settings.retryCount; ++i) {
                    run(url, params);
                    
                    if(result.success) {
                        break;
                    }
                    
                    // After a failed attempt, a lost network ends the retries and marks the
                    // failure as the network's, not the target's.
                    if(!ConnectivityUtil.isNetworkAvailable(context)) {
                        result.setStatus(ResultLevel.NETWORK_UNAVAILABLE, null);
                        break;
                    }
                    
                    // The trusted URL is probed only when FLAG_CHECK_TRUSTED is set. If it fails,
                    // the failure is marked as a network break.
                    if((settings.flags & Settings.FLAG_CHECK_TRUSTED) > 0) {
                        if(!ConnectivityUtil.isTrustedUrl(settings.trustedUrl)) {
                            result.setStatus(ResultLevel.NETWORK_BREAK, networkInfo.getTypeName());
                            break;
                        }
                    }
                }
            }
            else {
                result.setStatus(ResultLevel.NETWORK_UNAVAILABLE, networkInfo.getTypeName());
                result.setResult(false, getString(R.string.msg_network_disallowed));
            }
        }
        
        // The same CheckResult instance is returned and updated by every call.
        return result;
    }
    
}
