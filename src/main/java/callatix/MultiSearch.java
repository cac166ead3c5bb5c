/*
 * Runs one directory search or listing against the server on a worker thread, sending commands and
 * reading replies through the browser's write_command and get_command helpers. Both modes first
 * change to the directory in dir_field and wait for a 250 reply. They then send a SITE command and
 * append each reply line to result_text_field until a 214 or a 4xx/5xx line arrives, and finally
 * re-enable the field.
 */
package callatix;

import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JOptionPane;

class MultiSearch implements Runnable
{
	SearchFileBrowser searcher;
	InputStream is = null;
	OutputStream os = null;
	public String CRLF = "\r\n";
	String type = "";
	/**
	 * Sent verbatim after depth= in the SEARCH command; the constructor always overwrites this
	 * default.
	 */
	String search_depth = "2";
	public MultiSearch(InputStream is, OutputStream os, SearchFileBrowser searcher, String search_depth, String type)
	{
		this.is = is;
		this.os = os;
		this.searcher = searcher;
		this.type = type;
		this.search_depth = search_depth;
		
	}
	public void run()
	{
		try
		{
			// Any type other than SEARCH or LIST sends nothing and only re-enables the result
			// field.
			if(type.equals("SEARCH"))
			{
				searcher.write_command("CWD "+searcher.dir_field.getText(), os);
				String reply = "";
				while(!reply.startsWith("250 "))
				{
					reply = searcher.get_command(is);
					if(reply.startsWith("5"))
					{
						JOptionPane.showMessageDialog(searcher, "Directory error: "+reply,"Alert", JOptionPane.OK_OPTION);				
						return;
					}
				}
				searcher.write_command("SITE SEARCH \""+searcher.keyword_field.getText()+"\" depth="+search_depth, os);
				while(!reply.startsWith("214 ") && !reply.matches("[45]\\d\\d .*"))
				{
					reply = searcher.get_command(is);
					if(searcher.result_text_field.getText().equals("Searching..."))
					{
						searcher.result_text_field.setText("");
					}
					// substring(4) drops the three-digit code and its separator, so "214 Done"
					// adds "Done"; the closing reply is appended too, because the loop test runs
					// only before the next read.
					searcher.result_text_field.setText(searcher.result_text_field.getText().trim()+CRLF+reply.substring(4).trim());
				}
			}
			else if(type.equals("LIST"))
			{
				searcher.write_command("CWD "+searcher.dir_field.getText(), os);
				String reply = "";
				while(!reply.startsWith("250 "))
				{
					reply = searcher.get_command(is);
					if(reply.startsWith("5"))
					{
						JOptionPane.showMessageDialog(searcher, "Directory error: "+reply,"Alert", JOptionPane.OK_OPTION);				
						return;
					}
				}
				searcher.write_command("SITE LIST", os);
				while(!reply.startsWith("214 ") && !reply.matches("[45]\\d\\d .*"))
				{
					reply = searcher.get_command(is);
					if(searcher.result_text_field.getText().equals("Listing..."))
					{
						searcher.result_text_field.setText("");
					}
					searcher.result_text_field.setText(searcher.result_text_field.getText().trim()+CRLF+reply.substring(4).trim());
				}
			}
			
			
		}
		catch(Exception e)
		{
			
		}
		searcher.result_text_field.setEnabled(true);
	}
}
