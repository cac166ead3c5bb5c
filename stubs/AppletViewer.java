// Stand-in for a browser's applet host: hands callatix.SearchFrame its page's parameters
// (name=value arguments) through an AppletStub, then calls init() and start().
import java.applet.*;
import java.net.URL;
import java.util.*;

import callatix.SearchFrame;

public class AppletViewer
{
	public static void main(String[] args)
	{
		Map<String, String> params = new HashMap<>();
		for(String arg : args)
		{
			String[] pair = arg.split("=", 2);
			params.put(pair[0], pair[1]);
		}
		SearchFrame applet = new SearchFrame();
		applet.setStub(new AppletStub()
		{
			public boolean isActive()
			{
				return true;
			}
			public URL getDocumentBase()
			{
				return null;
			}
			public URL getCodeBase()
			{
				return null;
			}
			public String getParameter(String name)
			{
				return params.get(name);
			}
			public AppletContext getAppletContext()
			{
				return null;
			}
			public void appletResize(int width, int height)
			{
			}
		});
		applet.init();
		applet.start();
	}
}
