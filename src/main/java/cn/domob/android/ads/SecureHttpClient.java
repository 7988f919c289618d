/*
 * Sends ad requests as HTTPS POSTs to one fixed endpoint and returns the response body as one
 * string. The constructor installs a TLS socket factory and a hostname verifier as process-wide
 * defaults, so every later HttpsURLConnection in the app uses them. post starts postWithRetry at
 * zero. That method calls itself again on an IOException or a -1 response code and keeps the
 * attempt count in a shared field. After the fifth retry it reports an error through the
 * controller, at most once per client.
 */
package cn.domob.android.ads;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

class SecureHttpClient {
    private static Logger logger = new Logger(SecureHttpClient.class
            .getSimpleName());
    private static String apiUrl = "https://api.adserver.example/d";
    private Context context = null;
    /**
     * Field initializers run before the constructor body, so both helpers exist when the
     * constructor installs them.
     */
    private SystemTrustManager trustManager = new SystemTrustManager(this);
    private SystemHostnameVerifier hostnameVerifier = new SystemHostnameVerifier(
            this);

    /**
     * Each nested call overwrites this, so after a retry returns it holds the count left by the
     * deepest call.
     */
    private int retryCount = 0;
    /**
     * This is never reset, so the error report is sent at most once per client instance.
     */
    private boolean errorReported = false;

    public SecureHttpClient(Context context) {
        this.context = context;
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[] { trustManager },
                    new SecureRandom());
        } catch (GeneralSecurityException e) {
            // If TLS setup fails, only the hostname verifier is installed and the existing default
            // socket factory stays in place.
            logger.info(e);
        }
        // Installs process-wide defaults for HTTPS connections.
        if (sslContext != null) {
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
    }

    private String postWithRetry(String postData, int retry,
            AdController adController) {
        URL url;
        HttpsURLConnection urlCon = null;
        OutputStream os = null;
        InputStream is = null;
        BufferedReader reader = null;
        this.retryCount = retry;
        StringBuffer buf = new StringBuffer("");

        try {
            url = new URL(apiUrl);
            urlCon = (HttpsURLConnection) url.openConnection();
            urlCon.setDoOutput(true);
            urlCon.setUseCaches(false);
            urlCon.setDoInput(true);

            urlCon.setRequestMethod("POST");
            urlCon.setRequestProperty("connection", "close");

            // A timeout in either phase raises an IOException, which takes the retry path below.
            urlCon.setConnectTimeout(10000);
            urlCon.setReadTimeout(10000);

            os = urlCon.getOutputStream();
            // Returning here still runs the finally block, which disconnects.
            if (os == null) {
                logger.error(" urlCon.getOutputStream() return null");
                return "";
            }
            os.write(postData.getBytes());
            os.flush();
            os.close();
            is = urlCon.getInputStream();
            reader = new BufferedReader(
                    new InputStreamReader(is));
            // Lines are joined without separators, so line breaks in the response are dropped.
            do {
                String line = reader.readLine();
                if (line != null) {
                    buf.append(line);
                } else {
                    break;
                }
            } while (true);
            logger.info("inf",
                    Thread.currentThread().getName() + " "
                            + urlCon.getResponseCode());
            // A response code of -1 means no valid HTTP response; retry up to 5 times.
            if (this.retryCount < 5 && urlCon.getResponseCode() == -1) {
                ++this.retryCount;
                logger.info("inf",
                        "ResponseCode is -1 retry to connect times="
                                + this.retryCount);
                final String retryResult = postWithRetry(postData,
                        this.retryCount, adController);
                // postWithRetry always returns a string, so a retry's body replaces whatever was
                // read in this attempt.
                if (retryResult != null) {
                    buf = new StringBuffer(retryResult);
                }
                // The shared count equals 5 only when the chain went all the way, and the frame
                // just above the deepest call is the first to see it and send the report.
                if (this.retryCount == 5 && errorReported == false) {
                    if (adController != null) {
                        adController.reportError("dd_report_error_01");
                    }
                    errorReported = true;
                }
            }
        } catch (MalformedURLException e) {
            logger.info(e);
            logger.error(this.context, "Https Get MalformedURLException");
        } catch (IOException e) {
            // Example: an IOException on every attempt runs calls with counts 0 through 5, and the
            // call with 5 takes the else branch and returns an empty string that becomes each
            // caller's result.
            if (this.retryCount < 5) {
                ++retryCount;
                logger.info("inf", "connect get an IOException retry to connect"
                        + "times=" + retryCount);
                final String retryResult = postWithRetry(postData, retryCount,
                        adController);
                if (retryResult != null) {
                    buf = new StringBuffer(retryResult);
                }
                if (this.retryCount == 5 && errorReported == false) {
                    if (adController != null) {
                        adController.reportError("dd_report_error_01");
                    }
                    errorReported = true;
                }
            } else {
                logger.info(e);
                logger.error(this.context,
                        "Https Get IOException " + e.getMessage());
            }
        } catch (Throwable t) {
            // Any other failure is only logged, and whatever was read so far is returned.
            logger.info(t);
        } finally {
            if (urlCon != null) {
                urlCon.disconnect();
            }
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable t) {
                // Close failures are ignored.
            }
        }
        return buf.toString();
    }

    protected final String post(String postData, AdController adController) {
        // Starts the retry chain at zero; the result is an empty string when no body could be
        // read.
        return postWithRetry(postData, 0, adController);
    }
}
