/*
 * Handles one JSON report message on whatever thread runs it, choosing an agent method by the
 * message's type field.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

final class ReportMessageHandler
            implements
                Runnable {
        /**
         * Static, so messages other than update and online_config are handled one at a time across
         * all instances.
         */
        private static final Object lock = new Object();
        private Context context;
        private JSONObject message;
        private MobclickAgent agent = MobclickAgent.a;

        ReportMessageHandler(Context context, JSONObject message) {
            super();
            this.context = context;
            this.message = message;
        }

        @Override
        public final void run() {
            try {
                if (message.getString("type").equals("update")) {
                    agent.access$100(context, message);
                } else if (message.getString("type").equals("online_config")) {
                    agent.access$800(context, message);
                } else {
                    synchronized (lock) {
                        agent.access$1000(context, message);
                    }
                }
            } catch (Exception e) {
                // A missing type field or a failure in the agent call ends up here, so run never
                // throws.
                Log.e("MobclickAgent", "Exception occurred in ReportMessageHandler");
                e.printStackTrace();
            }
        }
}
