/*
 * Tests ServerHelper and SHelp against the loopback server. It covers building one multipart POST
 * from plain text, UTF-8 text and a file, turning the server's answer into a
 * MessageReturnFromServer, reporting an unreachable server, and saving a URL's bytes as a file
 * named by its ID under the public Downloads folder.
 */
package lornerex.ideasforgta;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ServerHelperTest {
    @Rule
    public final LoopbackServer server = new LoopbackServer();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the reply for /script.php and sends one plain parameter, so each case varies only the
     * answer text.
     */
    private MessageReturnFromServer ask(String answer) {
        server.answers.put("/script.php", answer.getBytes(UTF_8));
        ServerHelper helper = new ServerHelper();
        helper.AddParameterForDataUpdate("name", "plain text", false, false);
        return helper.GetStringResultWithParams(server.url("/script.php"), false, true);
    }

    private static File downloaded(String folder, int imgID) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folder + "/" + imgID);
    }

    @Test
    public void postsTextUtf8TextAndFileInOneMultipartBody() throws Exception {
        File file = File.createTempFile("picture", ".jpg");
        Files.write(file.toPath(), "file bytes".getBytes(UTF_8));
        server.answers.put("/add.php", "055".getBytes(UTF_8));
        ServerHelper helper = new ServerHelper();
        // The third flag marks a file path whose contents are sent as an octet-stream part named
        // after the file; the fourth marks text sent as UTF-8.
        helper.AddParameterForDataUpdate("name", "plain text", false, false);
        helper.AddParameterForDataUpdate("title", "Привет", false, true);
        helper.AddParameterForDataUpdate("picture", file.getPath(), true, false);

        assertEquals(MessType.ResultOK, helper.GetStringResultWithParams(server.url("/add.php"), false, true)._Type);
        String body = new String(server.lastBody, UTF_8);
        // Each part is matched from its header end through the blank line, the value and the
        // trailing CRLF of multipart/form-data; the body itself serves as the failure message.
        assertTrue(body, body.contains("name=\"name\"\r\n\r\nplain text\r\n"));
        assertTrue(body, body.contains("name=\"title\"\r\n\r\nПривет\r\n"));
        assertTrue(body, body.contains("name=\"picture\"; filename=\"" + file.getName() + "\"\r\n"));
        assertTrue(body, body.contains("application/octet-stream\r\n\r\nfile bytes\r\n"));
    }

    @Test
    public void answersBecomeMessages() {
        // The codes 055, 001, 015, 010 and 020 map to a kind with no text. Any other answer, such
        // as 777 or text over several lines, is ResultOK with the whole answer kept, newline
        // included.
        Object[][] cases = {
                {"055", MessType.ResultOK, null},
                {"001", MessType.UnknownErrorOnServer, null},
                {"015", MessType.EmptyResult, null},
                {"010", MessType.InsertError, null},
                {"020", MessType.LogError, null},
                {"777", MessType.ResultOK, "777"},
                {"12 ideas\nin two lines", MessType.ResultOK, "12 ideas\nin two lines"},
        };
        for (Object[] c : cases) {
            MessageReturnFromServer message = ask((String) c[0]);
            assertEquals((String) c[0], c[1], message._Type);
            assertEquals((String) c[0], c[2], message._Message);
        }
    }

    @Test
    public void nothingListeningGivesUnknownErrorOnClient() {
        // Stopping the server first leaves nothing on the port, so the request fails on the client
        // side and must come back as UnknownErrorOnClient with some error text.
        server.after();
        MessageReturnFromServer message = ask("055");
        assertEquals(MessType.UnknownErrorOnClient, message._Type);
        assertNotNull(message._Message);
    }

    @Test
    public void downloadSavesUrlBytesInDownloadsFolder() throws Exception {
        byte[] bytes = {1, 2, 3, 4, 5};
        server.answers.put("/p.jpg", bytes);
        // The file is named 7 inside FolderDownload under Downloads, and the message carries its
        // absolute path.
        MessageReturnFromServer message = ServerHelper.DownloadFromUrl(context, server.url("/p.jpg"), 7);

        assertEquals(MessType.ResultOK, message._Type);
        assertEquals(downloaded(ServerHelper.FolderDownload, 7).getAbsolutePath(), message._Message);
        assertArrayEquals(bytes, Files.readAllBytes(downloaded(ServerHelper.FolderDownload, 7).toPath()));
        // A 404 answer is reported as InsertError.
        assertEquals(MessType.InsertError, ServerHelper.DownloadFromUrl(context, server.url("/missing.jpg"), 8)._Type);
    }

    @Test
    public void sHelpAsksServerAndDownloads() throws Exception {
        // SHelp must act like ServerHelper: answer 010 gives InsertError, UTF-8 text reaches the
        // body, and downloads land in SHelp's own FolderDownload.
        server.answers.put("/script.php", "010".getBytes(UTF_8));
        SHelp helper = new SHelp();
        helper.AddParameterForDataUpdate("title", "Привет", false, true);
        assertEquals(MessType.InsertError, helper.GetStringResultWithParams(server.url("/script.php"), false, true)._Type);
        assertTrue(new String(server.lastBody, UTF_8).contains("Привет"));

        server.answers.put("/p.jpg", new byte[]{9, 8, 7});
        MessageReturnFromServer message = SHelp.DownloadFromUrl(context, server.url("/p.jpg"), 3);
        assertEquals(downloaded(SHelp.FolderDownload, 3).getAbsolutePath(), message._Message);
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(downloaded(SHelp.FolderDownload, 3).toPath()));
    }
}
