/*
 * Runs one Request synchronously over HttpURLConnection and turns the reply into a NetworkResponse
 * or a VolleyError. Each loop turn opens a fresh connection with the retry policy's current
 * timeout. A socket timeout asks the policy to retry; the policy either returns, so the loop tries
 * again, or throws, which ends the call. RequestQueue calls this on a worker thread.
 */
package com.core.http.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于HttpURLConnection的网络请求实现
 */
public class BasicNetwork implements Network {

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
                connection.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());
                // Only Request.Method.POST sends POST; any other method value is sent as GET.
                connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
                byte[] body = request.getBody();
                // The body is written only when present, together with the request's content type.
                // A GET passes a null body and skips this step.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int statusCode = connection.getResponseCode();
                // Codes of 400 and up carry their body on the error stream. getErrorStream can
                // return null, which readBytes turns into an empty array.
                InputStream in = statusCode < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
                Map<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection reports the status line under a null key, which is skipped
                    // here. For repeated headers only the first value is kept.
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                NetworkResponse response = new NetworkResponse(statusCode, readBytes(in), headers);
                // 非2xx都算服务器错误
                if (statusCode < 200 || statusCode > 299) {
                    throw new ServerError(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                // 超时按重试策略重试，次数用完后抛出
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (IOException e) {
                // SocketTimeoutException is an IOException, so it must be caught above this
                // handler. Every other I/O failure ends the request at once, without a retry.
                throw new NoConnectionError(e);
            } finally {
                // Runs after every turn, including one that is retried, so each attempt releases
                // its own connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Reads the stream to the end in 8 KB chunks and then closes it. A null stream yields an empty
     * array, never null.
     */
    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
        }
        return out.toByteArray();
    }
}
