/*
 * Checks that UrlQueryCodec writes name and value pairs as a query string and parses a URI's query
 * back into the same pairs, and that a pair with two equals signs is rejected.
 */
package com.duapps.ad;

import org.junit.Test;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UrlQueryCodecTest {
    @Test
    public void encodesAQueryAndDecodesItBack() {
        String query = UrlQueryCodec.format(Arrays.asList(new CommonParam("q", "a b!é"), new CommonParam("f", null)));
        // The space becomes +, while ! and é are percent-encoded, é as its two UTF-8 bytes; the
        // null value leaves a bare name.
        assertEquals("q=a+b%21%C3%A9&f", query);

        List<CommonParam> params = UrlQueryCodec.parse(URI.create("http://host/path?" + query));
        assertEquals("q", params.get(0).name);
        assertEquals("a b!é", params.get(0).value);
        assertEquals("f", params.get(1).name);
        assertNull(params.get(1).value);
        // A URI without a query parses to an empty list.
        assertTrue(UrlQueryCodec.parse(URI.create("http://host/path")).isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aParameterWithTwoEqualsSignsIsRejected() {
        UrlQueryCodec.parse(URI.create("http://host/path?a=b=c"));
    }
}
