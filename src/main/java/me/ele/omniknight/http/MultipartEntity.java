/*
 * Adds overloads to httpmime's multipart entity that turn form pairs and input streams into named
 * parts.
 */
package me.ele.omniknight.http;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * A multipart/form-data body of form fields and files, written by httpmime.
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public void addPart(NameValuePair param) {
        // Each form value becomes a text/plain UTF-8 string part, so non-ASCII values are encoded
        // as UTF-8 bytes.
        addPart(param.getName(), new StringBody(param.getValue(),
                ContentType.create("text/plain", Charset.forName("UTF-8"))));
    }

    public void addPart(String name, String fileName, InputStream inputStream) {
        // Without a content type, InputStreamBody uses its binary default. The stream is read only
        // when the entity is written, so it must stay open until the request is sent.
        addPart(name, new InputStreamBody(inputStream, fileName));
    }

    public void addPart(String name, String fileName, InputStream inputStream, String contentType) {
        // contentType is parsed by ContentType.create as the part's MIME type, while fileName
        // becomes the part's filename.
        addPart(name, new InputStreamBody(inputStream, ContentType.create(contentType), fileName));
    }
}
