/*
 * Adds a message-board page component that places an image on a layout and, at publish time, turns
 * that image into a link that opens the board. onPublish registers the board's HTML, image,
 * message and CGI files with the asset manager and records their IDs in assetControl. It writes a
 * Perl config and a success page for the target picked under "Publish to" (Windows, Unix or Mac),
 * and inserts the JavaScript that the link calls. The IDs of the previous publish are removed only
 * after the new assets are added, and onFinalize removes the last set. onPublish dereferences cdp
 * and assetControl, which are assigned only by onDrop's first-drop branch (onCopy also replaces
 * assetControl), so a drop has to come first; onInstall supplies cam and codeBase.
 */
package DalmeVo;

import com.netobjects.nfc.api.CStringArray;
import com.netobjects.nfc.api.ComponentApp;
import com.netobjects.nfc.api.ComponentData;
import com.netobjects.nfc.api.ComponentInfo;
import com.netobjects.nfc.api.DAssetManager;
import com.netobjects.nfc.api.DDrawPicture;
import com.netobjects.nfc.api.DFile;
import com.netobjects.nfc.api.DImage;
import com.netobjects.nfc.api.DLayout;
import com.netobjects.nfc.api.DMessageBox;
import com.netobjects.nfc.api.DRect;
import com.netobjects.nfc.api.DSize;
import com.netobjects.nfc.api.FusionAttributes;
import com.netobjects.nfc.api.IDInspector;

public class DalmeVo extends ComponentApp
{
    static final long serialVersionUID = -465809029958504393L;
    /**
     * Asset manager stored by onInstall and replaced by the one handed to each onPublish; every
     * add, copy and remove of an asset goes through it.
     */
    DAssetManager cam;
    /**
     * Picture placed on the layout; created only on a first drop (fDrop 1), and onPublish wraps it
     * in the launchBBS link.
     */
    DDrawPicture cdp;
    /**
     * ID of the "bbs_script_layout" script asset; each publish removes the old ID and stores the
     * new one, and onFinalize and onCopy act on it.
     */
    int idScript;
    /**
     * Folder holding the component's "bbs" tree; every source path is built as codeBase + "bbs" +
     * separator + ....
     */
    String codeBase;
    /**
     * Target folder for published assets and the first argument passed to launchBBS in the link.
     */
    String Subdirectory = "bbs";
    String Title = "NetObjects BBS";
    /**
     * Holds "Windows", "Unix" or "Mac"; onPublish branches on an exact, case-sensitive match with
     * these three values.
     */
    String UnixWindows = "Windows";
    /**
     * Written after "#!" as the first line of the Unix and Mac configs and of the Unix CGI
     * scripts.
     */
    String PerlPath = "/bin/perl";
    /**
     * Slash-separated CGI folder; its number of "/" decides how many ".." the generated relative
     * paths climb, e.g. "bbs/cgi-bin" gives "../..".
     */
    String cgiBin = "bbs/cgi-bin";
    /**
     * Static, so it is shared by every instance; drop, paint, OnDropOK and paste raise it, and
     * onFinalize clears it while onlyYouInvalid is 0.
     */
    static int onlyYou = 0;
    /**
     * Set per instance by onDrop; onPaint copies it into the shared onlyYou flag.
     */
    int onlyYouLocal = 0;
    /**
     * When above 1, onInspect reports no properties; onFinalize resets onlyYou only while it is 0.
     */
    int onlyYouInvalid = 0;
    /**
     * Length of assetControl and of onPublish's assetsToRemove; the removal loops always walk all
     * 50 slots, including the unused ones.
     */
    static final int MAXASSET = 50;
    // Name of this component
    static String BBSNAME = "DalmeVo.DalmeVo";
    boolean published = false;
    /**
     * Allocated zero-filled in onDrop or replaced in onCopy. onPublish fills slots 0 to 20 with
     * the common assets, then adds up to 5 more for the target (Windows reaches slot 25).
     */
    int assetControl[]; /* assetControl[] is all asset IDs */
    /**
     * Both an index and a loop counter. After onPublish it ends at MAXASSET, so a later onCopy
     * copies all 50 slots; before any publish it is 0 and onCopy copies none.
     */
    int assetCount = 0;
    int tAssetCount = 0;

    /**
     * Scans the components placed in page view and returns true, after a warning, as soon as one
     * has this component's name but is a different instance. It returns false when there are no
     * other matches, including when the array is empty.
     */
    boolean CheckTwoInstancesError()
    {
	    ComponentInfo compInfo = new ComponentInfo();
	    ComponentData compData[] =  compInfo.getPlacedComponents(FusionAttributes.PAGE_VIEW_COMPONENT);
	    for (int i=0;i<compData.length;i++)
	    {
		    String nm = compData[i].getComponentName();
		    // The reference test against this keeps the component from matching itself, so only a
		    // second copy triggers the warning.
		    if (nm.compareTo(BBSNAME) == 0 && compData[i].getInstance() != this)
		    {
			    DMessageBox message = new DMessageBox();
			    message.Warnning("Only one Message Board Component is allowed per site.");
			    return true;
		    }
	    }
	    return false;
    }

    // Fix up the config file for Mac deploy
    protected void createMacConfig()
    {
        // Builds a Mac-style config in which paths use ":" and each extra leading ":" climbs one
        // folder, alongside Unix-style copies of the same paths.
        DFile temp 	= new DFile();
		DFile file	= new DFile();
        String sepChar 	= temp.GetPathChar();	 //get path char
        String FusionPath = codeBase;
        // With cgiBin "bbs/cgi-bin" and Subdirectory "bbs": Unix2MacPath gives "bbs:cgi-bin",
        // getMacRelativeToRoot adds one ":" to "::" for the single colon, so BBSHome is ":::bbs"
        // and unixBBSHome is "../../bbs".
        String BBSHome = getMacRelativeToRoot(Unix2MacPath(cgiBin)) + Subdirectory;
        String unixBBSHome = getRelativeToRoot(cgiBin, '/') + "/" + Subdirectory;

        //open config file
        file.Open(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar +  "config", 4097);

        //write header
        file.WriteString("#!" + PerlPath + "\n",-1);
        file.WriteString("##################################\n", -1);
        file.WriteString("###CONFIGURATION##################\n", -1);
        file.WriteString("##################################\n", -1);
		
        // $path is only named in the written Perl text; this method never gives it a value.
        file.WriteString("$BBS_HOME=$path.'" + BBSHome + "';\n", -1);
        file.WriteString("$UNIX_BBS_HOME='" + unixBBSHome + "';\n", -1);
		
        file.WriteString("$HTML_DIR=$BBS_HOME.':html';\n", -1);
        file.WriteString("$UNIX_HTML_DIR=$UNIX_BBS_HOME.'/html';\n", -1);
        file.WriteString("$ERROR='error.html';\n", -1);
        file.WriteString("$ERROR_CHAR='error-char.html';\n", -1);
        file.WriteString("$SUCCESS='success.html';\n", -1);
        file.WriteString("# This directory should be \"server\" readable/writeable/executable only.\n", -1);
        // Same prefix as BBSHome, giving ":::bbs:message" for the defaults.
        file.WriteString("$STORAGE_DIR= '" + getMacRelativeToRoot(Unix2MacPath(cgiBin)) + Subdirectory + ":message';\n", -1);
        file.WriteString("$IMAGE_DIR= '::image';\n", -1);
        file.WriteString("$UNIX_IMAGE_DIR= '../image';\n", -1);
        // getMacRelativeToRoot("bbs:message") gives ":::", so the defaults produce
        // ":::bbs:cgi-bin", the way from the message folder back to the CGI folder.
        file.WriteString("$MESSAGE_TO_CGIBIN='" + getMacRelativeToRoot( Subdirectory + ":message") + Unix2MacPath(cgiBin) + "';\n", -1);
        // getRelativeToRoot("bbs/message") gives "../..", so the defaults produce
        // "../../bbs/cgi-bin".
        file.WriteString("$UNIX_MESSAGE_TO_CGIBIN='" + getRelativeToRoot( Subdirectory + "/message", '/') + "/" + cgiBin + "';\n", -1);
        file.WriteString("$CGIBIN_DIR=$path.'::cgi-bin';\n", -1);
        file.WriteString("# The files below should be world readable/writable only.\n", -1);
        file.WriteString("$ERROR_COLLECT='error-collect.txt';\n", -1);
        file.WriteString("$SUCCESS_COLLECT='bbs-data.html';\n", -1);
        file.WriteString("$TOKEN_FILE ='counter';\n", -1);
        file.WriteString("$THREAD_TOKEN ='thread_counter';\n", -1);
        file.WriteString("# if your system does not support the flock() function, comment this out, or set it to 0.\n", -1);
        file.WriteString("# the latest edition of NT Perl, as well as all unix perl should have flock build in.\n", -1);
        file.WriteString("$flock_exists = 0;\n", -1);

		//write footer
        file.WriteString("$ERROR = $HTML_DIR.':'.$ERROR;\n", -1);
        // These footer lines reassign variables defined above by prefixing their directories with
        // ":", so they must stay after the definitions.
        file.WriteString("$ERROR_CHAR = $HTML_DIR.':'.$ERROR_CHAR;\n", -1);
        file.WriteString("$SUCCESS = $HTML_DIR.':'.$SUCCESS;\n", -1);
        // In Perl, $$ is the process ID, so each running script gets its own .tmp file name.
        file.WriteString("$TMP = $STORAGE_DIR.':'.($$).\".tmp\";\n", -1);
        file.WriteString("$ERROR_COLLECT = $STORAGE_DIR.':'.$ERROR_COLLECT;\n", -1);
        file.WriteString("$INDEX_FILE = $STORAGE_DIR.':'.$SUCCESS_COLLECT;\n", -1);
        file.WriteString("$TOKEN_FILE = $STORAGE_DIR.':'.$TOKEN_FILE;\n", -1);
        file.WriteString("$THREAD_TOKEN = $STORAGE_DIR.':'.$THREAD_TOKEN;\n", -1);
        file.Close();

 }

    // Fix up the config file for the NT deploy
    protected void createNTConfig()
    {
        // Writes a two-line file: the board folder with backslashes, then the path from the
        // message folder to cgiBin with forward slashes.
        DFile temp 	= new DFile();
		DFile file	= new DFile();
        String sepChar 	= temp.GetPathChar();	 //get path char
        String FusionPath = codeBase;
        // An empty cgiBin makes getRelativeToRoot return null, and the length() call in the loop
        // below then throws NullPointerException.
        String BBSHome = getRelativeToRoot(cgiBin, '/');

        String result = "";
        // Rewrites each "/" as "\", e.g. "../.." becomes "..\..", so line one for the defaults is
        // "..\..\bbs".
        for (int i = 0; i < BBSHome.length(); i ++)
        {
            String cur = BBSHome.substring(i, i + 1);
            if (cur.compareTo("/") == 0)
                result += "\\";
            else
                result += cur;
        }
        result += "\\" + Subdirectory + "\n";
        int cgiBinLen = cgiBin.length();
        // Makes the second line end with exactly one "/": with "bbs/cgi-bin" the result is
        // "../../bbs/cgi-bin/", and a trailing "/" already in cgiBin is not doubled.
        if (cgiBin.substring(cgiBinLen - 1, cgiBinLen).compareTo("/") ==0)
            result += getRelativeToRoot(Subdirectory + "/message", '/') + "/" + cgiBin;
        else
		result += getRelativeToRoot(Subdirectory + "/message", '/') + "/" + cgiBin + "/";

        //open config file
        file.Open(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar +  "bbs_NT.cfg", 4097);

        //write contents
        file.WriteString(result, -1);
        file.Close();

    }

    // Fix up the config file for the Unix deploy
    protected void createUnixConfig()
    {
        // Same layout as the Mac config, but with "/" separators and a single set of paths.
        DFile temp 	= new DFile();
        DFile file	= new DFile();
        String sepChar 	= temp.GetPathChar();	 //get path char
        String FusionPath = codeBase;
        // For the defaults this is "../../bbs", and STORAGE_DIR below becomes "../../bbs/message".
        String BBSHome = getRelativeToRoot(cgiBin, '/') + "/" + Subdirectory;

        //open config file
        file.Open(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar +  "config", 4097);

        //write header
        file.WriteString("#!" + PerlPath + "\n",-1);
        file.WriteString("##################################\n", -1);
        file.WriteString("###CONFIGURATION##################\n", -1);
        file.WriteString("##################################\n", -1);

        file.WriteString("$BBS_HOME=$path.'"+ BBSHome + "';\n", -1);
        file.WriteString("$HTML_DIR=$BBS_HOME.'/html';\n", -1);
        file.WriteString("$ERROR='error.html';\n", -1);
        file.WriteString("$ERROR_CHAR='error-char.html';\n", -1);
        file.WriteString("$SUCCESS='success.html';\n", -1);
        file.WriteString("# This directory should be \"server\" readable/writeable/executable only.\n", -1);
        // Writes the raw cgiBin property value, unconverted, into the config.
        file.WriteString("$CGI_BIN_DEBUG='" + cgiBin + "';\n" , -1);
        file.WriteString("$STORAGE_DIR= $path.'" + getRelativeToRoot(cgiBin, '/') + "/" + Subdirectory + "/message';\n", -1);
        file.WriteString("$IMAGE_DIR= '../image';\n", -1);
        // From the message folder back to cgiBin: "../../bbs/cgi-bin" for the defaults.
        file.WriteString("$MESSAGE_TO_CGIBIN=$path.'" + getRelativeToRoot( Subdirectory + "/message", '/') + "/" + cgiBin + "';\n", -1);
        file.WriteString("$CGIBIN_DIR=$path.'../cgi-bin';\n", -1);
        file.WriteString("# The files below should be world readable/writable only.\n", -1);
        file.WriteString("$ERROR_COLLECT='error-collect.txt';\n", -1);
        file.WriteString("$SUCCESS_COLLECT='bbs-data.html';\n", -1);
        file.WriteString("$TOKEN_FILE ='counter';\n", -1);
        file.WriteString("$THREAD_TOKEN ='thread_counter';\n", -1);
        file.WriteString("# if your system does not support the flock() function, comment this out, or set it to 0.\n", -1);
        file.WriteString("# the latest edition of NT Perl, as well as all unix perl should have flock build in.\n", -1);
        file.WriteString("$flock_exists = 0;\n", -1);

        //write footer
        file.WriteString("$ERROR = $HTML_DIR.'/'.$ERROR;\n", -1);
        // Like the Mac footer, these must follow the definitions they extend, joining with "/"
        // instead of ":".
        file.WriteString("$ERROR_CHAR = $HTML_DIR.'/'.$ERROR_CHAR;\n", -1);
        file.WriteString("$SUCCESS = $HTML_DIR.'/'.$SUCCESS;\n", -1);
        file.WriteString("$TMP = $STORAGE_DIR.'/'.($$).\".tmp\";\n", -1);
        file.WriteString("$ERROR_COLLECT = $STORAGE_DIR.'/'.$ERROR_COLLECT;\n", -1);
        file.WriteString("$INDEX_FILE = $STORAGE_DIR.'/'.$SUCCESS_COLLECT;\n", -1);
        file.WriteString("$TOKEN_FILE = $STORAGE_DIR.'/'.$TOKEN_FILE;\n", -1);
        file.WriteString("$THREAD_TOKEN = $STORAGE_DIR.'/'.$THREAD_TOKEN;\n", -1);
        file.Close();

}

    // add a \ in front of " and \, replace ' with _
    private String escapeSequence(String s)
    {
        // Example: the input a"b'c\ returns a\"b_c\\. The string is built one character at a time,
        // and an empty input returns an empty string.
        int length = s.length();
        String result = new String();

        for (int i=0; i<length; i++)
        {
            String curChar = s.substring(i, i+1);

            if (curChar.compareTo("\"") == 0 || curChar.compareTo("\\") == 0)
                curChar = "\\" + curChar;
            else if (curChar.compareTo("'") == 0)
                curChar = "_";

            result += curChar;
        }

        return result;
    }

    // called when the component instance is disposed
    protected void onFinalize()
    {
        // The script asset is always removed. Published asset slots are removed only after a
        // publish, and all 50 slots are passed, including those still 0.
        cam.RemoveAsset(idScript);
		if (published)
		{
			assetCount = 0;
			while (assetCount<MAXASSET)
			{
				cam.RemoveAsset(assetControl[assetCount]);
				assetCount++;
			}
		}
		if (onlyYouInvalid == 0)
			onlyYou = 0;
    }

    // Write success.html, which reloads the data and message frames
    protected void generateSuccessHTML (String cgiDir, String sepChar)
    {
        // cgiDir only sets how far the page climbs: "bbs/html" (Windows) or "bbs/cgi-bin" (Mac,
        // Unix) both give "../..", so the frames load "../../bbs/message/bbs-data.html" and
        // "../../bbs/bbs-message.html".
        String buffer = "";
        String cgiRelativeToRoot = getRelativeToRoot(cgiDir, '/');
        DFile file = new DFile();


        buffer += "<html>\n";
        buffer += "<!--META HTTP-EQUIV=\"Expires\" CONTENT=\"Wed, 29 Sep 1993 23:59:00 GMT\"-->\n";
        buffer += "  <head>\n";
        buffer += "    <title>success</title>\n";
        buffer += "  </head>\n";
        buffer += "  <body bgcolor=\"#FFFFFF\">\n";
        buffer += "<font size=\"2\" face=\"Garamond,Times New Roman\">Successful submission</font> \n";
        buffer += "      <font color=\"#000000\"><a href =\"####HOME-LOCATION####\" TARGET=_parent>Reload</a></font>\n";
        buffer += "      <hr>\n";
        buffer += "<script language=JavaScript>\n";
        buffer += "<!--\n";
        // Reloads the "raw" and "message" frames of the parent frameset after a submission.
        buffer += "parent.frames['raw'].open(\"" + cgiRelativeToRoot + "/" + Subdirectory + "/message/bbs-data.html\",\"raw\");\n";
        buffer += "parent.frames['message'].open(\"" + cgiRelativeToRoot + "/" + Subdirectory + "/bbs-message.html\",\"message\");\n";
        buffer += "//-->\n";
        buffer += "</script>\n";
        buffer += "  </body>\n";
        buffer += "</html>\n";

        // The file is written into the source cgi-bin folder; onPublish then adds it as an asset
        // placed under Subdirectory/html.
        file.Open(codeBase + "bbs" + sepChar + "cgi-bin" + sepChar +  "success.html", 4097);
        file.WriteString(buffer, -1);
        file.Close();
}

    // Build the page script: newCookie() stores data used by perl, launchBBS() opens the board window
    private String getJavaScript(String pathToIndex)
    {
        // Builds newCookie and launchBBS. launchBBS works out the current page's folder, opens
        // pathToIndex in an 800x600 window, and stores URL, Title, CgiURL and GifURL as cookies
        // with path "/".
        String buf = "function newCookie(name, value)";
        buf += "{\ndocument.cookie = name + \"=\" + value + \"; path=/\";\n}\n";
        buf += "function launchBBS(URL,Title){\n";
        buf += "      var direct = location.pathname; \n";
        buf += "   if((location.pathname.lastIndexOf(\"/\") + 1) == location.pathname.length){\t\n";
        // Takes the folder of the current page: "/site/a.html" gives "/site/", and a path that
        // already ends in "/" is kept.
        buf += "\t  direct = location.pathname;\t \n\t    }\t   \n      else{\t\n";
        buf += "      direct = location.pathname.substring(0,location.pathname.lastIndexOf(\"/\")) + \"/\";\t \n\t }\n";
        // If the folder's last segment is "html", it is dropped: "/site/html/" has "html" at
        // positions 6 to 9, so direct becomes "/site/".
        buf += " if (direct.substring(direct.length - 5, direct.length - 1) == \"html\"){\n   direct = direct.substring(0, direct.length - 6) + \"/\";\n } \n";
        buf += "if (location.port.length == 0){\n\tNURL= location.protocol+\"//\" + location.hostname + direct  + URL + \"/\";\n }\n\t else {\n ";
        buf += "NURL= location.protocol+\"//\" + location.hostname + \":\" + location.port + direct  + URL + \"/\";\n\t} \n ";
        buf += "window.open('" + pathToIndex;
        buf += "','netobjects_bbs','toolbar=0,location=0,directories=0,status=0,menubar=0,scrollbars=0,resizable=1,copyhistory=0,width=800,height=600');\n ";
        buf += "if (navigator.appVersion.indexOf(\"(X11\") != -1 ||\n        ";
        buf += "navigator.appVersion.indexOf(\"(Mac\") != -1)\n      ";
        // For X11 and Mac user agents the named window is opened a second time, by name only.
        buf += "newWin = window.open('" + pathToIndex + "','netobjects_bbs');\n";
        buf += "newCookie(\"URL\",NURL);\nnewCookie(\"Title\",Title);\n";
        // getRelativeToRoot("bbs") is "..", so CgiURL is "../bbs/cgi-bin" for the default cgiBin;
        // this uses the literal "bbs", not Subdirectory.
        buf += "newCookie(\"CgiURL\",\"" + getRelativeToRoot("bbs", '/') + "/" + cgiBin + "\");\n";
        buf += "newCookie(\"GifURL\",NURL+\"image/webforum.gif\");\n} \n";
        return buf;

    }


    // Convert a mac path to its relative-to-root "::" form, one extra ":" per ":" in the path
    private String getMacRelativeToRoot(String path)
    {
        // Starts at "::" and adds one ":" per colon after dropping a single trailing colon:
        // "bbs:cgi-bin:" gives ":::". An empty path returns null.
        String			result 			= new String("::");
        int 			pathLength 		= path.length();
        String 			lastChar;

	//paranoia
        if (pathLength == 0)
            return null;

        lastChar = path.substring(pathLength - 1, pathLength);

        if (lastChar.compareTo(":") == 0)
        {
            path = path.substring(0, pathLength - 1);
            pathLength = path.length();
        }

        //get relative root
        for (int i = 0; i < pathLength; i ++)
            if (path.substring(i, i + 1).compareTo(":") == 0)
	    	result += ":";

        return result;
    }

    // Build the "../.." path leading from path back to root
    private String getRelativeToRoot(String path, char pathSeperator)
    {
        // Starts at ".." and adds "/.." for each "/" once a single trailing "/" is dropped:
        // "bbs/cgi-bin/" gives "../..", and a leading slash counts too, so "/bbs" gives "../..".
        // An empty path returns null.
        String			result 			= new String("..");
        int 			pathLength 		= path.length();
        String 			lastChar;

        //paranoia
        if (pathLength == 0)
            return null;

        lastChar = path.substring(pathLength - 1, pathLength);

        if (lastChar.compareTo("/") == 0)
            {
            path = path.substring(0, pathLength - 1);
            pathLength = path.length();
            }

        //get relative root
        for (int i = 0; i < pathLength; i ++)
            if (path.substring(i, i + 1).compareTo("/") == 0)
		{
                    result += "/..";
		}


        return result;
    }

    // Called when component is about to be cut/copied
    public void onCopy()
    {

        // Gives this instance its own String objects; new String on a null codeBase would throw
        // NullPointerException.
        Subdirectory = new String(Subdirectory);
        Title = new String(Title);
		PerlPath = new String(PerlPath);
        codeBase = new String(codeBase);

		// The asset manager copies the script and every filled slot below assetCount, while the
		// IDs themselves are kept unchanged in a new array of MAXASSET entries.
		cam.CopyAsset(idScript);

		int newAssetControl[];
		newAssetControl = new int[MAXASSET];
		tAssetCount = 0;
		while (tAssetCount<assetCount)
		{
			cam.CopyAsset(assetControl[tAssetCount]);
			newAssetControl[tAssetCount] = assetControl[tAssetCount];
			tAssetCount++;
		}
		// Only the array object changes, so later writes by onPublish no longer touch the previous
		// array.
		assetControl = newAssetControl;
    }
    // Called when component is dropped on a layout
    // fDrop - 1 dropped first time; 3 = paste
    public void onDrop (DLayout layout, DRect r, int fDrop)
    {
        // fDrop 1 sets up the picture and asset array, 3 only checks for a duplicate, and any
        // other value skips both branches. A detected duplicate returns before the onlyYou flags
        // are set.
        if (fDrop == 1)
        {
            if (CheckTwoInstancesError())
                return;

            // onPublish later indexes this array without a null check, so this allocation (or
            // onCopy's) must come first.
            assetControl = new int[MAXASSET];

            for (int tCount=0;tCount<MAXASSET;tCount++)
                assetControl[tCount] = 0;

            cdp = new DDrawPicture();
            codeBase = cdp.getCodeBase();

			String FusionPath	= codeBase;
			DFile	temp 		= new DFile();
			String 	sepChar 	= temp.GetPathChar();	//get path char
			int			ImageWidth = 1;
			int			ImageHeight = 1;

			//Retrieve the size of the asset for setting the layout position
			DImage im = new DImage();

			im.setImageFile(FusionPath + "bbs" + sepChar + "image" + sepChar + "DalmeVo.gif");

			// The image's own size sets the picture rectangle: a 100x40 image dropped at (10,20)
			// spans (10,20) to (110,60).
			DSize	cursize	= im.getSize();

			ImageWidth = cursize.getWidth();
			ImageHeight = cursize.getHeight();


            cdp.setImageFile(FusionPath + "bbs" + sepChar + "image" + sepChar + "DalmeVo.gif");
			cdp.SetPositionRect(r.getLeft(), r.getTop(), r.getLeft() + ImageWidth, r.getTop() + ImageHeight);
            cdp.setStretch(1);
            layout.AddObject(cdp);
        }
		else if (fDrop == 3) // Paste
        {
            if (CheckTwoInstancesError())
                return;
        }
        onlyYou = 1;
        onlyYouLocal = 1;

    }
	void OnDropOK()
	{
		// Sets only the shared flag; onPublish calls this on every publish.
		onlyYou = 1;
	}
    // Called when inspection happens, to get all properties that should be returned to the Fusion interface
    public void onInspect (CStringArray Names, CStringArray Types)
    {
        // Each name here is matched by PropertyListener. The choice order Windows, Unix, Mac
        // corresponds to the values "0", "1" and "2".
        if (onlyYouInvalid>1)
            return;

        Names.Set("Subdirectory"); Types.Set("String");
        Names.Set("Page Title"); Types.Set("String");
        Names.Set("Publish to"); Types.Set("Set(Windows|Unix|Mac)");
        Names.Set("Perl Path for Unix"); Types.Set("String");
        Names.Set("CGI-bin Directory"); Types.Set("String");
    }

    // Called when the component is first added to the Fusion Assets
    public String onInstall (DAssetManager asm, String codeBaseOut)
    {
        // Both values are needed later: cam for every asset call and codeBase for onCopy; onDrop
        // and onPublish overwrite codeBase from the picture.
        cam = asm;
        codeBase = codeBaseOut;
        return "Message Board";
    }

    // Called when the component is painted
    public void onPaint()
    {
        // A drop on this instance sets onlyYouLocal, so each paint raises the shared flag again.
        if (onlyYouLocal != 0)
            onlyYou = 1;
    }

    // Called when a component is pasted
    public boolean onPaste()
    {
        // Returning false when a second board exists refuses the paste; otherwise the shared
        // counter grows by one.
        if (CheckTwoInstancesError())
            return false;

        onlyYou++;
        return true;
    }


    // Called when the user publishes the site
    public void onPublish (DAssetManager asm, int context)
    {
        cam = asm;
		int indexHTMLID=0;

		//Setup the assets that we will need to remove after the publish is complete
			int[] assetsToRemove = new int[MAXASSET];

        String oldTitle = Title;
        // Title is escaped only for building the link and is restored at the end. Example: He said
        // "hi" it's becomes He said %22hi%22 it_s. Subdirectory is inserted without escaping.
        Title = percentSequence(Title);
        cdp.setHTMLBefore("<a href=\"JavaScript:launchBBS('" + Subdirectory + "','" + Title + "')\" target=\"_self\" >");
        cdp.setHTMLAfter("</a>");
        // Paths for this publish come from the picture's code base, not from the value stored by
        // onInstall.
        codeBase = cdp.getCodeBase();

        String FusionPath	= codeBase;
        DFile	temp 		= new DFile();
        String 	sepChar 	= temp.GetPathChar();	//get path char

        if (cgiBin == null)
            cgiBin = "bbs/cgi-bin";

	//If we have already published, remember the old assets for removal
	if (published)
	{	assetCount = 0;
		while (assetCount<MAXASSET)
		{
			assetsToRemove[assetCount] = assetControl[assetCount];
			assetCount++;
		}
	}

	assetCount = 0;
	published = true;

	OnDropOK();
        // Assets are added in a fixed order from slot 0, each pre-increment moving to the next
        // slot; slot 3, index.html, is also kept in indexHTMLID for the script path.
        assetControl[assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "bbs-control.html", "HTML", Subdirectory);
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "bbs-message.html", "HTML", Subdirectory);
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "blank.html", "HTML", Subdirectory);
	assetControl[++assetCount] = indexHTMLID = cam.AddAsset(FusionPath + "bbs" + sepChar + "index.html", "HTML", Subdirectory);

	// Destinations are built with the host's separator, e.g. "bbs" + sepChar + "image".
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "dot24_clear.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "background.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "clear.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "expand.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "listby.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "newmessage.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "next.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "previous.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "reload.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "image" + sepChar + "reply.gif", "Image", Subdirectory + sepChar + "image");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "html" + sepChar + "error-char.html", "HTML", Subdirectory + sepChar + "html");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "html" + sepChar + "error.html", "HTML", Subdirectory + sepChar + "html");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "html" + sepChar + "url-only-char.html", "HTML", Subdirectory + sepChar + "html");
	assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "html" + sepChar + "urlreply.html", "HTML", Subdirectory + sepChar + "html");
        assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "message" + sepChar + "bbs-data.original", "HTML", Subdirectory + sepChar + "message");
        // The message data file, the counter and the message folder get their own publish modes
        // (452, 455), and the CGI files further down use 453; the values are passed through as
        // given.
        cam.SetPublishAssetMode(assetControl[assetCount], 452);
				assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "message" + sepChar + "zero.counter", "HTML", Subdirectory + sepChar + "message");
        cam.SetPublishAssetMode(assetControl[assetCount], 452);

	// Slot 20 registers the message folder itself as a "SubDir" asset with an empty destination.
	assetControl[++assetCount] = cam.AddAsset(Subdirectory + sepChar + "message" + sepChar, "SubDir", "");
        cam.SetPublishAssetMode(assetControl[assetCount], 455);

        // The old script asset is removed before a new one is added under the same name, and
        // idScript then holds the new ID.
        cam.RemoveAsset(idScript);
        idScript = cam.AddAsset("bbs_script_layout","Java Script","");
        // Where index.html lands depends on the publish context passed in; that location is baked
        // into the window.open calls of the inserted script.
        String pathToIndex = asm.GetAssetRelativeLocation(indexHTMLID, context, 0);
        asm.InsertScript("bbs_script_layout", getJavaScript(pathToIndex));

		// A value other than the three names matches no branch, so no config, success page or CGI
		// asset is produced.
		if (UnixWindows.compareTo("Windows") == 0)
        {
            // Each generated file is written before AddAsset registers it; Windows adds 5 more
            // assets, in slots 21 to 25.
            createNTConfig();
            generateSuccessHTML(Subdirectory + "/html", sepChar);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "success.html", "HTML", Subdirectory + sepChar + "html");
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin-NT" + sepChar + "bbs-submit.cgi", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin-NT" + sepChar + "submit-bbs-form.cgi", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin-NT" + sepChar + "Buf.dll", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "bbs_NT.cfg", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
        }
        else if (UnixWindows.compareTo("Mac") == 0)
        {
            // Mac adds 4 more assets, in slots 21 to 24, with the success page generated just
            // before it is added.
            createMacConfig();
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin-mac" + sepChar + "bbs-submit.bin", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin-mac" + sepChar + "submit-bbs-form.bin", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "config", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            generateSuccessHTML(cgiBin, sepChar);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "success.html", "HTML", Subdirectory + sepChar + "html");
        }
        else if (UnixWindows.compareTo("Unix") == 0)
        {
            DFile	file 		= new DFile();
					DFile	fileFrom	= new DFile();

            createUnixConfig();

				//create submit-bbs-form.cgi
            fileFrom.Open(FusionPath + "bbs" + sepChar + "cgi-bin-Unix" + sepChar + "submit-bbs-form.cgi", 0);
            file.Open(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "submit-bbs-form.cgi", 4097);
            file.WriteString("#!" + PerlPath + "\n\n", -1);
            file.WriteString(fileFrom.ReadString(20000), -1);
            file.Close();
            fileFrom.Close();
				
				//create bbs-submit.cgi
            fileFrom.Open(FusionPath + "bbs" + sepChar + "cgi-bin-Unix" + sepChar + "bbs-submit.cgi", 0);
            file.Open(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "bbs-submit.cgi", 4097);
            file.WriteString("#!" + PerlPath + "\n", -1);
            file.WriteString(fileFrom.ReadString(20000), -1);
            file.Close();
            fileFrom.Close();

            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "bbs-submit.cgi", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "config", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "submit-bbs-form.cgi", "CGI", cgiBin);
            cam.SetPublishAssetMode(assetControl[assetCount], 453);
            generateSuccessHTML(cgiBin, sepChar);
            assetControl[++assetCount] = cam.AddAsset(FusionPath + "bbs" + sepChar + "cgi-bin" + sepChar + "success.html", "HTML", Subdirectory + sepChar + "html");
        }
        // Restores the unescaped title so the property and later publishes see the original text.
        Title = oldTitle;
				// This runs after all new assets are added. On a first publish it removes ID 0
				// fifty times, and it always leaves assetCount at MAXASSET.
				assetCount = 0;
				while (assetCount<MAXASSET)
				{
					cam.RemoveAsset(assetsToRemove[assetCount]);
					assetCount++;
				}
    }

    private String percentSequence(String s)
    {
        // Unlike escapeSequence, a double quote becomes "%22" rather than being backslashed;
        // single quotes still become "_", and backslashes pass through unchanged.
        int length = s.length();
        String result = new String();

        for (int i=0; i<length; i++)
        {
            String curChar = s.substring(i, i+1);
            if (curChar.compareTo("\"") == 0)
                curChar = "%22";
            else if (curChar.compareTo("'") == 0)
                curChar = "_";

            result += curChar;
        }

        return result;
    }

    public String PropertyListener(String Event, String Value,int Get,int propIndex, IDInspector insp)
    {
        // Get 1 reads a property by name and every other value writes it. Unknown names, writes,
        // and a "Publish to" value outside the three names all return "".
        if (Get == 1)
        {
            if (Event.compareTo("Subdirectory") == 0)
                return Subdirectory;

            else if (Event.compareTo("Page Title") == 0)
                return Title;

            else if (Event.compareTo("Publish to") == 0)
            {
                // A null target reads as, and is stored as, "Windows".
                if (UnixWindows == null)
						UnixWindows = "Windows";
                if (UnixWindows.compareTo("Windows") == 0)
                    return "0";
                else if (UnixWindows.compareTo("Unix") == 0)
                    return "1";
                else if (UnixWindows.compareTo("Mac") == 0)
                    return "2";
            }
            else if (Event.compareTo("Perl Path for Unix") == 0)
            {
                return PerlPath;
            }
            else if (Event.compareTo("CGI-bin Directory") == 0)
            {
                if (cgiBin == null)
                    cgiBin = "bbs/cgi-bin";
                return cgiBin;
            }
        }
        else
        {
            if (Event.compareTo("Subdirectory") == 0)
            {
                Subdirectory = Value;
            }
            else if (Event.compareTo("Page Title") == 0)
                Title = Value;

            else if (Event.compareTo("Publish to") == 0)
            {
                // Only "0" and "1" map to Windows and Unix; any other value, e.g. "7", selects
                // Mac.
                if (Value.compareTo("0") == 0)
                    UnixWindows = "Windows";
                else if (Value.compareTo("1") == 0)
						UnixWindows = "Unix";
                else
                    UnixWindows = "Mac";
            }
            else if (Event.compareTo("Perl Path for Unix") == 0)
            {
                PerlPath = Value;
            }
            else if (Event.compareTo("CGI-bin Directory") == 0)
            {
                cgiBin = Value;
            }
        }

        return "";
    }
	
    // Convert a unix like path "xx/xx/xx" to a mac path "xx:xx:xx"
    protected String Unix2MacPath(String unixPath)
    {
        // Example: "../bbs/cgi-bin" gives ":bbs:cgi-bin", because the ".." sets state 2 and its
        // "/" emits a ":", while "a/./b" gives "a:b".
        String 			result 		= "";
        boolean 		tokenFound 	= false;
        String			tokenBuffer 	= "";
        int			state		= 0;

	//remove leading "./" sequence
        if (unixPath.length() >= 2)
        {
            if (unixPath.substring(0, 2).compareTo("./") == 0)
                unixPath = unixPath.substring(2, unixPath.length());
        }

        // An input that is empty at this point, such as "" or "./", makes substring(0, 1) throw
        // StringIndexOutOfBoundsException.
        if (unixPath.substring(0, 1).equals("/"))
        {
            unixPath = unixPath.substring(1, unixPath.length());
	}

        // state counts the dots read since the last other character. A "/" emits ":" only after a plain
        // segment (state 0) or "..", (state 2), so a "./" segment adds nothing. Dots themselves
        // are never copied into result.
        for (int i = 0; i < unixPath.length(); i ++)
        {
            tokenBuffer = unixPath.substring(i, i + 1);
            if (tokenBuffer.compareTo(".") == 0)
            {
                if (state == 0)
                    state = 1;
                else if (state == 1)
                    state = 2;
            }
            else if (tokenBuffer.compareTo("/") == 0)
            {
                if (state == 2 || state == 0)
                {
                    result += ":";
                    state = 0;
                }
            }
            else
            {
                result += tokenBuffer;
                state = 0;
            }
        }

        // An empty result, such as from "/", also throws StringIndexOutOfBoundsException here.
        if (result.substring(0, 1).compareTo(".") == 0)
            result = ":" + result;

        return result;
    }
}
