/*
 * Exercises the message board component named DalmeVo.DalmeVo by driving an ExampleHost with text
 * commands, then checking the captured console output, the page's pictures, the host's asset table
 * and the files that publishing writes. Before each test, install copies target/classes/bbs into a
 * new temporary folder and makes that folder the code base. It also redirects System.out into a
 * buffer so that printed warnings and listings can be inspected. The helpers run commands, read
 * written files, read properties and find assets by the end of their file path.
 */
package DalmeVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netobjects.nfc.api.DAssetManager;
import com.netobjects.nfc.api.DDrawPicture;
import com.netobjects.nfc.api.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each job of the board, run through the example host on a fresh copy of the built code base.
public class DalmeVoTest
{
    /**
     * The full line the message box prints (its "Warning: " prefix plus the text), so counting it
     * in the output counts refusals.
     */
    static final String WARNING = "Warning: Only one Message Board Component is allowed per site.";
    /**
     * JUnit gives each test a fresh root and deletes it afterwards, so one test's published files
     * never reach another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Keeps the real standard output so restore can put it back after install replaced it.
     */
    PrintStream console = System.out;
    ExampleHost host;
    File bbs;

    @Before
    public void install() throws Exception
    {
        // Relative to the working directory, so the tests need the built resources under
        // target/classes.
        Path from = Paths.get("target", "classes", "bbs");
        bbs = new File(folder.getRoot(), "bbs");
        // Files.walk yields each directory before its contents, so copying a directory creates it
        // empty before its files are copied into it. The stream is closed by the try.
        try (Stream<Path> files = Files.walk(from))
        {
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, bbs.toPath().resolve(from.relativize(file).toString()));
        }
        // Must come before the host is built, because ExampleHost reads the code base in a field
        // initializer and passes it to onInstall.
        System.setProperty("codebase", folder.getRoot().getPath());
        // Redirected before the host exists so its "Installed:" line is captured; autoflush keeps
        // the buffer current after each println.
        System.setOut(new PrintStream(out, true));
        // The constructor clears the static list of placed components, so a board from an earlier
        // test cannot trigger the one-board warning.
        host = new ExampleHost("DalmeVo.DalmeVo");
    }

    @After
    public void restore()
    {
        System.setOut(console);
    }

    void run(String... commands)
    {
        for (String command : commands)
            host.command(command);
    }

    /**
     * Publishing writes its configuration into cgi-bin of the copied folder; read here with the
     * platform's default charset.
     */
    String written(String name) throws IOException
    {
        return new String(Files.readAllBytes(new File(bbs, "cgi-bin" + File.separator + name).toPath()));
    }

    /**
     * Reads with Get 1 and an empty value, as the host's inspect does, but passes index 0 and a
     * null inspector for every name.
     */
    String property(String name)
    {
        return host.board.PropertyListener(name, "", 1, 0, null);
    }

    /**
     * Returns the first asset whose file ends with the path; forward slashes become the platform
     * separator. Returns null when none matches.
     */
    DAssetManager.Asset asset(String path)
    {
        for (DAssetManager.Asset asset : host.assets.assets.values())
            if (asset.file.endsWith(path.replace('/', File.separatorChar)))
                return asset;
        return null;
    }

    int occurrences(String text, String part)
    {
        // Pattern.quote makes the '.' in the text literal, and limit -1 keeps trailing empty
        // parts. For example, "aXbX" split on "X" gives "a", "b" and "", which is three parts and
        // so two occurrences.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void installAnswersTheComponentName()
    {
        assertTrue(out.toString().startsWith("Installed: Message Board" + System.lineSeparator()));
    }

    @Test
    public void dropPutsThePictureSizedToItsImage()
    {
        run("drop 10 20");
        assertEquals(1, host.page.objects.size());
        DDrawPicture picture = host.page.objects.get(0);
        assertEquals(new File(bbs, "image" + File.separator + "DalmeVo.gif").getPath(), picture.imageFile);
        // Right and bottom are 10+120 and 20+40, so the expected image is 120 by 40.
        assertEquals("(10,20)-(130,60)", picture.rect.toString());
        assertEquals(1, picture.stretch);
    }

    @Test
    public void aSecondBoardIsRefusedOnDropAndOnPaste()
    {
        // The second drop must print one warning and leave the page with one picture, which is
        // checked below.
        run("drop 10 20", "drop 50 50");
        assertEquals(1, occurrences(out.toString(), WARNING));
        // Paste clones the copied board while the first is still placed, so onPaste is expected to
        // refuse with a second warning.
        run("copy", "paste");
        assertEquals(2, occurrences(out.toString(), WARNING));
        assertTrue(out.toString().contains("Paste refused."));
        assertEquals(1, host.page.objects.size());
    }

    @Test
    public void inspectListsEachPropertyAndWritesIt()
    {
        run("drop 10 20", "inspect");
        // Index 4 follows the install line, the echoed drop, its picture line and the echoed
        // inspect. This holds only while nothing else is printed before the properties.
        String[] lines = out.toString().split(System.lineSeparator());
        assertEquals("Subdirectory (String) = bbs", lines[4]);
        assertTrue(lines[5].startsWith("Page Title (String) = "));
        assertEquals("Publish to (Set(Windows|Unix|Mac)) = 0", lines[6]);
        assertEquals("Perl Path for Unix (String) = /bin/perl", lines[7]);
        assertEquals("CGI-bin Directory (String) = bbs/cgi-bin", lines[8]);
        // Each set goes through the host's inspect, which writes the value and then lists every
        // property again.
        run("set Subdirectory=board", "set Page Title=News", "set Perl Path for Unix=/usr/bin/perl",
            "set CGI-bin Directory=cgi", "set Publish to=2");
        assertEquals("board", property("Subdirectory"));
        assertEquals("News", property("Page Title"));
        assertEquals("/usr/bin/perl", property("Perl Path for Unix"));
        assertEquals("cgi", property("CGI-bin Directory"));
        assertEquals("2", property("Publish to"));
        run("set Publish to=1");
        assertEquals("1", property("Publish to"));
        run("set Publish to=0");
        assertEquals("0", property("Publish to"));
    }

    @Test
    public void publishForWindows() throws IOException
    {
        // The title holds a double quote and an apostrophe. The launch link must show them as %22
        // and _, while the property keeps the raw text.
        run("drop 10 20", "set Page Title=Say \"hi\" it's", "publish");
        // For Windows, the first line uses backslashes and the second uses forward slashes with a
        // trailing slash.
        assertEquals("..\\..\\bbs\n../../bbs/cgi-bin/", written("bbs_NT.cfg"));
        assertTrue(written("success.html").contains("parent.frames['raw'].open(\"../../bbs/message/bbs-data.html\",\"raw\");"));
        assertEquals(21 + 1 + 5, host.assets.assets.size());
        assertEquals(452, asset("message/bbs-data.original").publishMode);
        assertEquals(455, asset("message/").publishMode);
        assertEquals(453, asset("cgi-bin-NT/Buf.dll").publishMode);
        assertEquals(453, asset("cgi-bin/bbs_NT.cfg").publishMode);
        String script = asset("bbs_script_layout").script;
        assertTrue(script.contains("function launchBBS(URL,Title)") && script.contains("function newCookie(name, value)"));
        assertTrue(script.contains("window.open('bbs/index.html',"));
        assertTrue(script.contains("document.cookie = name + \"=\" + value + \"; path=/\";"));
        DDrawPicture picture = host.page.objects.get(0);
        assertEquals("<a href=\"JavaScript:launchBBS('bbs','Say %22hi%22 it_s')\" target=\"_self\" >", picture.htmlBefore);
        assertEquals("</a>", picture.htmlAfter);
        assertEquals("Say \"hi\" it's", property("Page Title"));
    }

    @Test
    public void publishForWindowsEndsTheCgiPathInOneSlash() throws IOException
    {
        run("drop 10 20", "set CGI-bin Directory=cgi-bin/", "publish");
        // With "cgi-bin/", the first line climbs one level, and the second line still ends in a
        // single slash, not two.
        assertEquals("..\\bbs\n../../cgi-bin/", written("bbs_NT.cfg"));
    }

    @Test
    public void publishForUnix() throws IOException
    {
        run("drop 10 20", "set Publish to=1", "set Perl Path for Unix=/usr/bin/perl", "publish");
        String config = written("config");
        assertTrue(config.startsWith("#!/usr/bin/perl\n"));
        assertTrue(config.contains("$BBS_HOME=$path.'../../bbs';\n"));
        assertTrue(config.contains("$STORAGE_DIR= $path.'../../bbs/message';\n"));
        assertTrue(written("bbs-submit.cgi").startsWith("#!/usr/bin/perl\n# Stand-in"));
        assertTrue(written("submit-bbs-form.cgi").startsWith("#!/usr/bin/perl\n\n# Stand-in"));
        assertEquals(21 + 1 + 4, host.assets.assets.size());
        assertEquals(453, asset("cgi-bin/submit-bbs-form.cgi").publishMode);
        assertEquals("bbs/cgi-bin", asset("cgi-bin/config").folder);
    }

    @Test
    public void publishForMac() throws IOException
    {
        run("drop 10 20", "set Publish to=2", "set CGI-bin Directory=bbs/cgi-bin/", "publish");
        String config = written("config");
        // The Mac config gives colon-separated paths next to a Unix-style home.
        assertTrue(config.contains("$BBS_HOME=$path.':::bbs';\n$UNIX_BBS_HOME='../../bbs';\n"));
        assertTrue(config.contains("$UNIX_HTML_DIR=$UNIX_BBS_HOME.'/html';\n"));
        assertTrue(config.contains("$STORAGE_DIR= ':::bbs:message';\n"));
        assertEquals(21 + 1 + 4, host.assets.assets.size());
        assertEquals(453, asset("cgi-bin-mac/bbs-submit.bin").publishMode);
    }

    @Test
    public void publishAgainReplacesTheEarlierAssets()
    {
        // A Windows publish followed by a Unix publish must leave exactly the Unix set.
        run("drop 10 20", "publish", "set Publish to=1", "publish");
        assertEquals(21 + 1 + 4, host.assets.assets.size());
        assertNull(asset("cgi-bin-NT/Buf.dll"));
        // Each reference count being 1 shows that the earlier assets were removed, not shared with
        // the new ones.
        for (DAssetManager.Asset asset : host.assets.assets.values())
            assertEquals(1, asset.references);
    }

    @Test
    public void cutAssetsOutliveTheBoardAndPasteBringsItBack()
    {
        run("drop 10 20", "publish");
        DDrawPicture picture = host.page.objects.get(0);
        // Cut calls onCopy and then onFinalize on the board. The asset count staying at the
        // published total means finalizing did not drop what the clipboard copy holds.
        run("cut");
        assertEquals(0, host.page.objects.size());
        assertEquals(21 + 1 + 5, host.assets.assets.size());
        run("paste");
        // No warning here, because cut took the first board off the placed list.
        assertEquals(0, occurrences(out.toString(), WARNING));
        // The host puts back the very picture object it kept on its clipboard.
        assertSame(picture, host.page.objects.get(0));
        run("delete");
        // Deleting the pasted board must release every reference, leaving the table empty.
        assertEquals(0, host.assets.assets.size());
    }

    @Test
    public void deleteRemovesThePageScriptAndEveryAsset()
    {
        // A second publish must not leave extra references behind, so that a single delete still
        // clears the table.
        run("drop 10 20", "publish", "publish", "delete");
        assertEquals(0, host.assets.assets.size());
        assertEquals(0, host.page.objects.size());
    }
}
