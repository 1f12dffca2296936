/*
 * Runs HttpUtil.doGet against a local JDK HttpServer to check three outcomes: a successful JSON
 * answer is mapped onto the request's response class, an error status becomes a ServerException
 * carrying that status, and a failed connection becomes NET_IO_ERROR. Each test gets a new server
 * on a free port, built before it and stopped after it.
 */
package com.valtabex.reader.base;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.valtabex.reader.base.net.HttpRequest;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.base.net.ServerCode;
import com.valtabex.reader.base.net.ServerException;

import org.junit.After;
import org.junit.Before;
import com.valtabex.reader.TestHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequestTest {

    public static class Book {
        public String title;
        /**
         * These public fields are matched by name to the JSON keys "title" and "chapters".
         */
        public int chapters;
    }

    private static class BookRequest extends HttpRequest<Book> {
        BookRequest(String url, String id) {
            super(url, Book.class);
            // The added parameter reaches the server as the query string, for example "id=42".
            add("id", id);
        }

        @Override
        protected void init(Map<String, Object> params) {
        }
    }

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        // CommonUtil is initialised with the signed test app before any request is made.
        CommonUtil.init(TestHost.signedApp());
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/book", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Only the query "id=42" gets a JSON body; every other query gets an empty body.
            byte[] body = ("id=42".equals(query) ? "{\"title\":\"Tide\",\"chapters\":3}" : "").getBytes(StandardCharsets.UTF_8);
            // An empty body is answered with 404, and -1 tells the server to send no response
            // body.
            exchange.sendResponseHeaders("id=42".equals(query) ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/book";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getParsesTheJsonAnswerIntoTheResponseType() throws ServerException {
        Book book = HttpUtil.doGet(new BookRequest(url, "42"));
        assertEquals("Tide", book.title);
        assertEquals(3, book.chapters);
    }

    @Test
    public void errorStatusBecomesServerExceptionWithThatCode() {
        try {
            HttpUtil.doGet(new BookRequest(url, "7"));
            fail();
        } catch (ServerException e) {
            assertEquals(404, e.getCode());
        }
    }

    @Test
    public void unreachableHostBecomesNetworkError() {
        // Stopping the server first makes the connection to the saved URL fail.
        server.stop(0);
        try {
            HttpUtil.doGet(new BookRequest(url, "42"));
            fail();
        } catch (ServerException e) {
            assertEquals(ServerCode.NET_IO_ERROR, e.getCode());
        }
    }
}
