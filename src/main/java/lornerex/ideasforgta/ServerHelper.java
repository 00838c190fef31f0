/*
 * Posts form data to server scripts and saves downloaded files. AddParameterForDataUpdate collects
 * text or file fields into a multipart builder held by the instance. GetStringResultWithParams
 * then sends them in one POST and turns the reply text into a MessageReturnFromServer.
 * DownloadFromUrl, a static method, copies a URL's bytes into a file named by image ID in a folder
 * under public Downloads. All of these block on the network and should run off Android's main
 * thread.
 */
package lornerex.ideasforgta;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class ServerHelper {
    private static final String ScriptFolder ="http://appserver.example/mobile/ideasforgta/";
    public static final String FolderDownload="thebestjokes";
    /**
     * Built lazily on the first field and kept afterwards, so a second post from the same instance
     * resends earlier fields too. Calling GetStringResultWithParams with no fields added fails at
     * build and returns UnknownErrorOnClient.
     */
    private MultipartEntityBuilder _VarMultipartEntity;



    public void AddParameterForDataUpdate(String paramName, String paramValue, boolean isBinaryFile,boolean isCyrillicText){
        if (_VarMultipartEntity == null) {
            _VarMultipartEntity = MultipartEntityBuilder.create();
            _VarMultipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        }
        // For a binary field paramValue is a file path whose contents are attached. For text,
        // isCyrillicText selects an explicit UTF-8 text/plain type; otherwise the library's
        // default text type is used.
        if (isBinaryFile) {
            _VarMultipartEntity.addBinaryBody(paramName, new File(paramValue));
        } else {
            if (isCyrillicText) {
                _VarMultipartEntity.addTextBody(paramName, paramValue, ContentType.create("text/plain", MIME.UTF8_CHARSET));
            }
            else
                _VarMultipartEntity.addTextBody(paramName, paramValue);
        }
    }

    /**
     * The script URL is ScriptFolder plus scriptPhp unless isFolderIncluded is true, in which case
     * scriptPhp is used as the whole URL. A fresh DefaultHttpClient is made per call and its
     * connection manager is shut down in finally, whatever the outcome.
     */
    public MessageReturnFromServer GetStringResultWithParams(String scriptPhp, boolean needToken,boolean isFolderIncluded) {
        MessageReturnFromServer _message = new MessageReturnFromServer();
        String script=scriptPhp;
        if(isFolderIncluded==false)
            script=ScriptFolder + scriptPhp;
        InputStream is;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(script);
            post.setEntity(_VarMultipartEntity.build());

            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();

            is = resEntity.getContent();
            response.getStatusLine();
            BufferedReader reader;
            try {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = reader.readLine();
                // The body is rebuilt line by line with "\n" between lines, dropping any final
                // newline, so "015\n" becomes "015". An empty body never creates sb and ends as
                // EmptyResult.
                StringBuilder sb = line == null ? null : new StringBuilder(line);
                while ((line = reader.readLine()) != null) {
                    sb.append("\n" + line);
                }
                is.close();
                String result;
                if (sb != null) {
                    result = sb.toString();
                    // Only exactly three characters are checked as codes. "055" gives ResultOK
                    // with no message, while "001", "015", "010" and "020" give their error types.
                    // Other three-character text, like longer or shorter replies, is passed back
                    // as ResultOK with the text in _Message.
                    if (result.length() == 3) {
                        if(result.compareTo("055")==0){
                            _message._Type= MessType.ResultOK;
                        }
                        else if(result.compareTo("001")==0){
                            _message._Type=MessType.UnknownErrorOnServer;}
                        else if (result.compareTo("015")==0) {
                            _message._Type=MessType.EmptyResult;}
                        else if (result.compareTo("010")==0) {
                            _message._Type=MessType.InsertError;}
                        else if (result.compareTo("010")==0) {
                            _message._Type=MessType.InsertError;}
                        else if (result.compareTo("020")==0) {
                            _message._Type=MessType.LogError;} else {
                            _message._Type=MessType.ResultOK; _message._Message=result;}
                    } else {
                        _message._Type=MessType.ResultOK;
                        _message._Message=result;
                    }
                } else {
                    _message._Type=MessType.EmptyResult;
                }
            } catch (Exception e) {
                _message._Type=MessType.UnknownErrorOnClient; _message._Message = e.getMessage();
            }
            // Runs after the inner catch as well, releasing the response entity before the client
            // shuts down.
            resEntity.consumeContent();
        } catch (Exception e) { _message._Type=MessType.UnknownErrorOnClient;
            _message._Message = e.getMessage(); }
        finally { client.getConnectionManager().shutdown(); }
        return _message;
    }


    /**
     * Buffers the whole download in memory, read one byte at a time into a ByteArrayBuffer that
     * starts at 5000 bytes, then writes it over any existing file. imgID 42 ends up as
     * Download/thebestjokes/42, and that absolute path is the success message.
     */
    public static MessageReturnFromServer DownloadFromUrl(Context ctx,String DownloadUrl,int imgID) {
        MessageReturnFromServer msg;
        try {
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File dir = new File (root.getAbsolutePath() + File.separator + FolderDownload);
            if(!dir.exists()) {dir.mkdirs();}
            URL url = new URL(DownloadUrl);
            File file = new File(dir, String.valueOf(imgID));
            URLConnection ucon = url.openConnection();
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }
            bis.close();
            /* Write the bytes in file*/
            FileOutputStream fos = new FileOutputStream(file, false);
            try {
                fos.write(baf.toByteArray());
                fos.flush();
            } finally { fos.close(); }
            msg=new MessageReturnFromServer();
            msg._Type=MessType.ResultOK;
            msg._Message=file.getAbsolutePath();
            return msg;
        } catch (IOException e) {
            msg=new MessageReturnFromServer(); msg._Message=e.getMessage();
        }
        // The try block returns on success, so this line only runs after an IOException and marks
        // it InsertError.
        msg._Type=MessType.InsertError;
        return msg;
    }

}
