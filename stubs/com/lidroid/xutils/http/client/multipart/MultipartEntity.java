// Stand-in for com.lidroid.xutils.http.client.multipart.MultipartEntity (xUtils 2, not on Maven
// Central): a multipart/form-data HttpEntity handed on to httpmime's MultipartEntityBuilder.
package com.lidroid.xutils.http.client.multipart;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultipartEntity implements HttpEntity {
	private final MultipartEntityBuilder builder = MultipartEntityBuilder.create()
			.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
	private HttpEntity entity;

	public void addPart(String name, ContentBody body) {
		builder.addPart(name, body);
		entity = null;
	}

	private HttpEntity entity() {
		if (entity == null) {
			entity = builder.build();
		}
		return entity;
	}

	@Override
	public boolean isRepeatable() {
		return entity().isRepeatable();
	}

	@Override
	public boolean isChunked() {
		return entity().isChunked();
	}

	@Override
	public long getContentLength() {
		return entity().getContentLength();
	}

	@Override
	public Header getContentType() {
		return entity().getContentType();
	}

	@Override
	public Header getContentEncoding() {
		return entity().getContentEncoding();
	}

	@Override
	public InputStream getContent() throws IOException {
		return entity().getContent();
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		entity().writeTo(out);
	}

	@Override
	public boolean isStreaming() {
		return entity().isStreaming();
	}

	@Override
	@Deprecated
	public void consumeContent() throws IOException {
		EntityUtils.consume(entity());
	}
}
