/*
 * Builds a POST request whose body is a multipart entity, either one raw byte part or one part per
 * file. Parts are added to the shared entity field while the request is constructed. Volley later
 * reads the body's content type and bytes from that entity through getBodyContentType and getBody.
 */
package com.caldario.libs.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 多文件上传
 * 
 */
public class MultipartRequest extends BaseRequest
{
    /**
     * Filled by the constructors and serialized in getBody, so the body holds exactly the parts
     * added during construction.
     */
    MultipartEntity entity = new MultipartEntity();

    private static final int DEFAULT_MAX_COUNT = 10;

    private int maxCount = DEFAULT_MAX_COUNT;

    /**
     * 单文件上传
     * 
     * @param url
     * @param fileData
     * @param errorListener
     * @param responseCallback
     */
    public MultipartRequest(String url, byte[] fileData,
            Response.ErrorListener errorListener, ResponseCallback responseCallback)
    {
        super(Method.POST, url, errorListener, responseCallback);
        entity.addFilePart(fileData);
    }

    /**
     * 多文件上传
     * 
     * @param params
     * @param files
     * @param errorListener
     * @param responseCallback
     */
    public MultipartRequest(Map<String, String> params, File[] files,
            Response.ErrorListener errorListener, ResponseCallback responseCallback)
    {
        super(true, Method.POST, params, errorListener, responseCallback);
        // The file limit is checked here, during construction, against whatever getMaxCount
        // returns at that moment, which is 10 unless overridden. A later setMaxCount call does not
        // recheck files already added.
        init(files);

    }

    @Override
    public String getBodyContentType()
    {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            // Serializes every part into memory. On IOException the trace is printed and the bytes
            // written so far are returned.
            entity.writeTo(bos);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private void init(File[] files)
    {
        // A null array throws NullPointerException here. An empty array passes and adds no parts.
        // With the default limit, 11 files throw, while 10 are accepted.
        if (files.length > getMaxCount())
            throw new IllegalArgumentException(
                    "Number of uploaded file exceeds the maximum value.");
        int i = 0;
        // Parts are named file1, file2, ...
        for (File file : files)
        {

            // The pre-increment makes numbering start at 1: three files become file1, file2 and
            // file3.
            entity.addFilePart("file" + (++i), file);

        }

    }

    public int getMaxCount()
    {
        return maxCount;
    }

    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }

}
