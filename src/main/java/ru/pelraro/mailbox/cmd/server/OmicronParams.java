/*
 * Collects device, account, session, build and stored configuration values as GET parameters for a
 * configuration request. OmicronParams itself only passes its MailboxContext up; the nested
 * Default, built directly or through from, gathers every value eagerly in its constructor from
 * preferences, resources, system services, DeviceInfo, AdvertisingInfo and LaunchCounter, so each
 * instance is a snapshot taken at construction. Accounts and segments are sent as joined strings
 * through their getters, and the app version string is parsed once by getMatchResults into
 * separate build and version numbers. equals and hashCode compare the device, session and build
 * part of that snapshot.
 */
package ru.pelraro.mailbox.cmd.server;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.pelraro.auth.Authenticator;
import ru.pelraro.deviceinfo.AndroidIdProvider;
import ru.pelraro.deviceinfo.DeviceInfo;
import ru.pelraro.mailbox.NetworkStateReceiver;
import ru.pelraro.mailbox.content.MailboxContext;
import ru.pelraro.util.LaunchCounter;

public class OmicronParams extends ServerRequestParams {

    public OmicronParams(MailboxContext context) {
        super(context);
    }

    public static class Default extends OmicronParams {


        /**
         * Group 1 is three dot-separated numbers, group 2 the fourth number, and group 3 an
         * optional beta, alpha or public_beta tag after optional whitespace; find() can match
         * anywhere inside a longer string.
         */
        private final static String REGEXP = "(\\d+\\.\\d+\\.\\d+)\\.(\\d+)\\s*(beta|alpha|public_beta)?"; //поиск Номера билда(пример 5.6.8.1399)
        /**
         * The config hash, config version and segment come from default shared preferences and are
         * null when those keys were never stored.
         */
        @Param(method = HttpMethod.GET, name = "cond_s")
        private final String mConfigHash;
        @Param(method = HttpMethod.GET, name = "config_v")
        private final String mConfigVersion;
        @Param(method = HttpMethod.GET, name = "segment")
        private final String mSegment;
        @Param(method = HttpMethod.GET, name = "mytracker_id")
        private final String mMyTrackerId;
        @Param(method = HttpMethod.GET, name = "device_model")
        private final String deviceModel;
        @Param(method = HttpMethod.GET, name = "connection_type")
        private final String connection;
        @Param(method = HttpMethod.GET, name = "device_width")
        private final Integer width;
        @Param(method = HttpMethod.GET, name = "device_height")
        private final Integer height;
        /**
         * Sent as one string built by getAccounts rather than as the raw array.
         */
        @Param(method = HttpMethod.GET, name = "account", useGetter = true, getterName = "getAccounts")
        private final Account[] accounts;
        @Param(method = HttpMethod.GET, name = "operator_name")
        private final String mSimOperatorName;
        @Param(method = HttpMethod.GET, name = "app_id")
        private final String mAppPackage;
        @Param(method = HttpMethod.GET, name = "device_id")
        private final String mAndroidId;
        @Param(method = HttpMethod.GET, name = "advertising_id")
        private final String mAdvertisingId;
        private final String mAppVersion;
        @Param(method = HttpMethod.GET, name = "os_version")
        private final String mOsVersion;
        @Param(method = HttpMethod.GET, name = "lang")
        private final String mLang;
        @Param(method = HttpMethod.GET, name = "timezone")
        private final String mTimezone;
        @Param(method = HttpMethod.GET, name = "current_session")
        private final String mSessionCurrent;
        @Param(method = HttpMethod.GET, name = "total_sessions")
        private final String mSessionTotal;
        @Param(method = HttpMethod.GET, name = "advertising_tracking_enabled")
        private final String mAdvertisingTracking;
        @Param(method = HttpMethod.GET, name = "app_build")
        private final String mBuildNumber;
        @Param(method = HttpMethod.GET, name = "app_version")
        private final String mVersionNumber;
        @Param(method = HttpMethod.GET, name = "app_env")
        private final String mAppEnv;
        /**
         * Sent through getSegments as one comma-joined string.
         */
        @Param(method = HttpMethod.GET, name = "segments", useGetter = true, getterName = "getSegments")
        private final List<String> mSegments;

        public Default(Context context, List<String> segments) {
            // Passes null as the MailboxContext; every value below comes from the Android Context
            // given here.
            super(null);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            mConfigHash = settings.getString("omicron_config_hash", null);
            mConfigVersion = settings.getString("omicron_config_version", null);
            mSegment = settings.getString("omicron_segment", null);
            mMyTrackerId = context.getString(R.string.adman_install_tracker_app_id);
            // Manufacturer and model are joined by a single space.
            deviceModel = String.format("%s %s", Build.MANUFACTURER, Build.MODEL);

            DeviceInfo deviceInfo = new DeviceInfo(context);
            connection = getConnection(context);
            width = getScreenWidth(context);
            height = getScreenHeight(context);
            // Only accounts of type "com.my.mail" are collected.
            accounts = Authenticator.getInstance(context).getAccountsByType("com.my.mail");
            mSimOperatorName = retrieveOperatorName(context);
            mAppPackage = context.getPackageName();
            mAndroidId = new AndroidIdProvider().getAndroidId(context);
            mAdvertisingId = AdvertisingInfo.getAdvertisingId(context);
            // Must be assigned before getBuildInfo runs below, since that method throws on null.
            mAppVersion = context.getPackageName() + context.getResources().getString(R.string.app_version);
            mOsVersion = deviceInfo.getOsVersion();
            mLang = deviceInfo.getLanguage();
            mTimezone = deviceInfo.getTimezone();
            // Both session counters are stored as decimal strings.
            mSessionCurrent = String.valueOf(LaunchCounter.getCurrentSessionNumber(context));
            mSessionTotal = String.valueOf(LaunchCounter.getTotalSessionCount(context));
            mAdvertisingTracking = AdvertisingInfo.isAdsEnabled(context);
            final BuildInfo buildInfo = getBuildInfo();
            mBuildNumber = buildInfo.buildNumber;
            mVersionNumber = buildInfo.versionNumber;
            mAppEnv = getAppEnv();
            mSegments = segments;
        }

        public static OmicronParams.Default from(Context context, List<String> segments) {
            return new Default(context, segments);
        }

        private String getAppEnv() {
            // build type this app was built with
            switch ("release") {
                case "branchAlpha":
                case "debug":
                case "alpha":
                case "mailUiTest":
                case "unitTest":
                    return "alpha";
                case "beta":
                case "publicBeta":
                    return "beta";
                case "release":
                    return "release";
                default:
                    return "";
            }
        }

        private BuildInfo getBuildInfo() {
            if (mAppVersion == null) {
                throw new IllegalArgumentException("mAppVersion not initialized!!!");
            }
            // Only the first match counts: getMatchResults appends three entries per match, so
            // indexes 0 and 1 are the first match's version and build parts. Tracing "5.6.8.1399"
            // gives ["5.6.8", "1399", null], so buildNumber is "1399" and versionNumber "5.6.8";
            // with no match the list is empty and both stay null.
            List<String> matchResults = getMatchResults(mAppVersion);
            return matchResults.size() >= 2
                    ? new BuildInfo(matchResults.get(1),matchResults.get(0))
                    : new BuildInfo(null,null);
        }

        public static List<String> getMatchResults(String versionNumber) {
            // The pattern is compiled on every call, and each match adds group 1, group 2 and
            // group 3 in that order, with group 3 null when no tag follows.
            Pattern pattern = Pattern.compile(REGEXP);
            Matcher matcher = pattern.matcher(versionNumber);
            List<String> res = new ArrayList<>();
            try {
                while (matcher.find()) {
                    res.add(matcher.group(1));
                    res.add(matcher.group(2));
                    res.add(matcher.group(3));
                }
            } catch (RuntimeException ignored) {
            }
            return res;
        }

        private int getScreenWidth(final Context context) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }

        private int getScreenHeight(final Context context) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }

        private String getConnection(final Context context) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            // No active network, or an active one that is not connected, is reported as NONE.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                return NetworkStateReceiver.NetworkState.NONE.toString().toLowerCase(Locale.ENGLISH);
            }
            final int type = activeNetworkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return NetworkStateReceiver.NetworkState.WIFI.toString().toLowerCase(Locale.ENGLISH);
            } else {
                return NetworkStateReceiver.NetworkState.MOBILE.toString().toLowerCase(Locale.ENGLISH);
            }
        }

        public String getAccounts() {
            final StringBuilder builder = new StringBuilder();
            for (final Account account : accounts) {
                builder.append(", ").append(account.name);
            }
            // Each name gets a leading ", " and replaceFirst removes only the first one: accounts
            // "a" and "b" give ", a, b" and then "a, b", while no accounts give the empty string.
            return builder.toString().replaceFirst(", ", "");
        }

        public String getSegments() {
            // Example: segments ["x", "y"] become "x,y", with no space, unlike getAccounts.
            return TextUtils.join(",", mSegments);
        }

        @Nullable
        private String retrieveOperatorName(final Context context) {
            // Yields null when the telephony call throws IllegalStateException; other exceptions
            // are not caught.
            try {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
            } catch (IllegalStateException ex) {
                return null;
            }
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!super.equals(o)) {
                return false;
            }
            final Default aDefault = (Default) o;
            // Equality covers these device, session and build fields plus superclass state; the
            // config hash, config version, segment, tracker id, app env and segments list take no
            // part.
            return Objects.equals(deviceModel, aDefault.deviceModel)
                    && Objects.equals(connection, aDefault.connection)
                    && Objects.equals(width, aDefault.width)
                    && Objects.equals(height, aDefault.height)
                    && Arrays.equals(accounts, aDefault.accounts)
                    && Objects.equals(mAdvertisingId, aDefault.mAdvertisingId)
                    && Objects.equals(mSimOperatorName, aDefault.mSimOperatorName)
                    && Objects.equals(mOsVersion, aDefault.mOsVersion)
                    && Objects.equals(mLang, aDefault.mLang)
                    && Objects.equals(mTimezone, aDefault.mTimezone)
                    && Objects.equals(mSessionTotal, aDefault.mSessionTotal)
                    && Objects.equals(mSessionCurrent, aDefault.mSessionCurrent)
                    && Objects.equals(mVersionNumber, aDefault.mVersionNumber)
                    && Objects.equals(mBuildNumber, aDefault.mBuildNumber)
                    && Objects.equals(mAdvertisingTracking, aDefault.mAdvertisingTracking)
                    && Objects.equals(mAppPackage, aDefault.mAppPackage)
                    && Objects.equals(mAndroidId, aDefault.mAndroidId)
                    && Objects.equals(mAppVersion, aDefault.mAppVersion);
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(
                    super.hashCode(),
                    deviceModel,
                    connection,
                    width,
                    height,
                    mAdvertisingId,
                    mSimOperatorName,
                    mOsVersion,
                    mLang,
                    mTimezone,
                    mSessionTotal,
                    mSessionCurrent,
                    mVersionNumber,
                    mBuildNumber,
                    mAdvertisingTracking,
                    mAppPackage,
                    mAndroidId,
                    mAppVersion);
            // Accounts are hashed by content with Arrays.hashCode to match Arrays.equals in
            // equals; placing the array inside Objects.hash would hash it by identity.
            result = 31 * result + Arrays.hashCode(accounts);
            return result;
        }

        /**
         * Holds the two parts that getBuildInfo parses out of the app version; either may be null.
         */
        private static class BuildInfo {
            private final String buildNumber;
            private final String versionNumber;

            private BuildInfo (String buildNumber, String  versionNumber){
                this.buildNumber=buildNumber;
                this.versionNumber=versionNumber;
            }
        }
    }
}
