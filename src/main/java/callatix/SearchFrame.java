/*
 * Applet that logs in to the server named by its parameters, finds the current directory and opens
 * a SearchFileBrowser on the same socket streams. do_connect runs from start and reads replies
 * line by line through get_command, waiting first for 220, then 230, then 257. The password
 * parameter is URL-decoded before sending, and the directory is cut from the quoted part of the
 * PWD reply.
 */
package callatix;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class SearchFrame extends JApplet
{
	InputStream is = null;
	OutputStream os = null;
	public String CRLF = "\r\n";
	Socket admin_sock = null;
	public boolean not_done=true;
	String the_dir = "/";	
	public void start()
	{
		do_connect();
	}
	public void init()
	{
	
	}
	public void do_connect()
	{
		try
		{
			admin_sock = new Socket(this.getParameter("user_server_ip"), Integer.parseInt(this.getParameter("user_server_port")));
			os = admin_sock.getOutputStream();
			is = admin_sock.getInputStream();
			String reply = "";
			while(!reply.startsWith("220 "))
			{
				reply = get_command(is);
			}
			// Both commands go out in one write; trim removes only the outer line break, so the
			// CRLF between them stays.
			write_command("USER "+this.getParameter("user_name")+CRLF+"PASS "+url_decode(this.getParameter("user_pass"))+CRLF, os);
			reply = "";
			while(!reply.startsWith("230 "))
			{
				reply = get_command(is);
				if(reply.startsWith("4") || reply.startsWith("5"))
				{
					JOptionPane.showMessageDialog(this, "Access Denied."+CRLF+reply,"Alert", JOptionPane.OK_OPTION);				
					// The thrown exception lands in the outer catch, so no browser window is
					// opened.
					kill_this_session();
				}
			}
			write_command("PWD"+CRLF, os);
			while(!reply.startsWith("257 "))
			{
				reply = get_command(is);
				try
				{
					// From 257 "/home" is current this yields /home; a reply without quotes
					// throws, and the_dir keeps its prior value.
					the_dir = reply.substring(reply.indexOf("\"")+1,reply.lastIndexOf("\""));
				}
				catch(Exception e){}
			}
			SearchFileBrowser dir = new SearchFileBrowser(is, os, this.getParameter("search_depth"));
			dir.initComponents();
			dir.dir_field.setText(the_dir);
			dir.keyword_field.setText("");
			dir.setVisible(true);			
		}
		catch(Exception e)
		{
			
		}
	}
	public String get_command(InputStream in)
		throws Exception
	{
		String line = "";
		DataInputStream data = new DataInputStream(in);
		// Reads one byte at a time until the text ends in CRLF, so nothing past the line is taken
		// from the shared stream.
		while(!line.endsWith(CRLF))
			line += (char)data.readUnsignedByte();
		return line.trim();
	}
	public boolean write_command(String line, OutputStream os)
		throws Exception
	{
		os.write((line.trim()+CRLF).getBytes());
		os.flush();
		return true;
	}
	public void kill_this_session()
		throws Exception
	{
		throw new Exception();
	}
	public String url_decode(String text)
	{
		// escaped "%%" is parked on a placeholder character while hex escapes are decoded
		String decoded = replace_str(text,"%%", "\u00fe");
		try
		{
			for(int i=decoded.indexOf("%");i>=0;i=decoded.indexOf("%",i+1))
			{
				String hex_num = decoded.substring(i+1,i+3);
				int high_digit = hex_num.charAt(0)-48;
				if(high_digit > 9)
					high_digit -= 7;
				int low_digit = hex_num.charAt(1)-48;
				if(low_digit > 9)
					low_digit -= 7;
				// Digits map by subtracting 48 and letters subtract 7 more, so %2F gives 2*16+15 =
				// 47, a slash; replace_str then swaps every copy of that escape at once.
				int dec_val = (high_digit*16)+low_digit;
				decoded = replace_str(decoded,"%"+hex_num,String.valueOf((char)dec_val));
			}
		}
		catch(Exception e){}
		return replace_str(decoded,"\u00fe","%");
	}
	public String replace_str(String line, String tag, String with)
	{
		try
		{
			int loc = 0;
			loc=line.indexOf(tag,loc);
			while(loc >= 0)
			{
				line = line.substring(0,loc) + with + line.substring(loc+tag.length());
				loc=line.indexOf(tag,loc);
			}
		}
		catch(Exception e){}
		return line;
	}
}
