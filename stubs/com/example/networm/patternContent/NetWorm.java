// Stand-in for the NetWorm link-preview parser (com.example.networm.patternContent): finds the
// first web address in a text, fetches the page and reads its title, description and lead image
// (Open Graph tags first, then <title>, the description meta tag and the first <img>). The work
// runs on the I/O scheduler and the answer arrives on the main thread; a text without an address,
// or a page that cannot be fetched, ends in onError.
package com.example.networm.patternContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NetWorm {

    private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=[\"']?([\\w\\-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\s[^>]*src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final int MAX_BYTES = 512 * 1024;

    public NetWorm() {
    }

    public NetWorm(String text) {
    }

    public Observable<LinkMessage> anliysis(final String text) {
        return Observable.fromCallable(() -> parse(text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static LinkMessage parse(String text) throws IOException {
        Matcher matcher = URL_PATTERN.matcher(text == null ? "" : text);
        if (!matcher.find()) {
            throw new IOException("no web address in: " + text);
        }
        URL url = new URL(matcher.group());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(true);
        byte[] body;
        String contentType;
        try (InputStream in = connection.getInputStream()) {
            contentType = connection.getContentType();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1 && out.size() < MAX_BYTES; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        } finally {
            connection.disconnect();
        }
        String html = new String(body, charset(contentType, body));
        LinkMessage message = new LinkMessage();
        message.url = url.toString();
        message.title = first(meta(html, "og:title"), group(TITLE, html));
        message.description = first(meta(html, "og:description"), meta(html, "description"));
        String image = first(meta(html, "og:image"), group(IMG, html));
        message.imgsrc = image == null ? null : new URL(connection.getURL(), image).toString();
        return message;
    }

    private static Charset charset(String contentType, byte[] body) {
        String name = contentType == null ? null : group(CHARSET, contentType);
        if (name == null) {
            name = group(CHARSET, new String(body, 0, Math.min(body.length, 2048), Charset.forName("ISO-8859-1")));
        }
        try {
            return name == null ? Charset.forName("UTF-8") : Charset.forName(name);
        } catch (IllegalArgumentException e) {
            return Charset.forName("UTF-8");
        }
    }

    /** The content of the meta tag whose property or name is the key. */
    private static String meta(String html, String key) {
        Matcher tags = META.matcher(html);
        Pattern keyAttr = Pattern.compile("(?:property|name)\\s*=\\s*[\"']" + Pattern.quote(key) + "[\"']", Pattern.CASE_INSENSITIVE);
        Pattern content = Pattern.compile("content\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        while (tags.find()) {
            String tag = tags.group();
            if (keyAttr.matcher(tag).find()) {
                return group(content, tag);
            }
        }
        return null;
    }

    private static String group(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b;
    }
}
