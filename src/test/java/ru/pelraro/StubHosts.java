/*
 * start opens a StubServer on port 0 and writes its URL under host_mail_api, host_rb and
 * host_omicron. The caller owns the returned server and stops it.
 */
package ru.pelraro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import stubs.StubServer;

/**
 * Test helper: starts the stand-in server (stubs/StubServer.java) on a free port and points every
 * server host of the app at it (the preference "host_" + name).
 */
public final class StubHosts {
    private static final String[] NAMES = {"mail_api", "rb", "omicron"};

    private StubHosts() {
    }

    public static StubServer start(Context context) throws Exception {
        StubServer server = new StubServer(0);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (String name : NAMES) {
            editor.putString("host_" + name, server.getUrl());
        }
        // commit writes synchronously, so the hosts are in place before the app or a test reads
        // them.
        editor.commit();
        return server;
    }
}
