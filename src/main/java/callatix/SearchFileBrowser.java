/*
 * A Swing window for browsing a remote file server: initComponents lays out directory and keyword
 * fields, Search and List buttons and a scrolling result area, and must run before the frame is
 * shown. Each button click puts a placeholder in the result area, disables it, and starts a
 * MultiSearch thread. That thread gets the frame's shared streams, the frame itself, the search
 * depth and the word "SEARCH" or "LIST". get_command and write_command read and write one
 * CRLF-terminated text line on a stream.
 */
package callatix;

import java.awt.*;
import java.awt.event.*;
import java.io.*;

import javax.swing.*;

public class SearchFileBrowser extends JFrame implements ActionListener
{
	InputStream is;
	OutputStream os;
	String search_depth;
	JTextField dir_field = new JTextField(30);
	JTextField keyword_field = new JTextField(30);
	JTextArea result_text_field = new JTextArea(20, 40);
	JButton search_button = new JButton("Search");
	JButton list_button = new JButton("List");
	public SearchFileBrowser(InputStream is, OutputStream os, String search_depth)
	{
		this.is = is;
		this.os = os;
		this.search_depth = search_depth;
	}
	public void initComponents()
	{
		JPanel fields = new JPanel(new GridLayout(3, 2));
		fields.add(new JLabel("Directory:"));
		fields.add(dir_field);
		fields.add(new JLabel("Keyword:"));
		fields.add(keyword_field);
		fields.add(search_button);
		fields.add(list_button);
		search_button.addActionListener(this);
		list_button.addActionListener(this);
		getContentPane().add(fields, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(result_text_field), BorderLayout.CENTER);
		pack();
	}
	public void actionPerformed(ActionEvent e)
	{
		// Any source other than search_button, including list_button, is treated as a List
		// request.
		boolean search = e.getSource() == search_button;
		result_text_field.setText(search ? "Searching..." : "Listing...");
		result_text_field.setEnabled(false);
		new Thread(new MultiSearch(is, os, this, search_depth, search ? "SEARCH" : "LIST")).start();
	}
	public String get_command(InputStream in)
		throws Exception
	{
		String line = "";
		DataInputStream data = new DataInputStream(in);
		// Each byte becomes one char, so only byte values 0 to 255 map cleanly. readUnsignedByte
		// throws EOFException if the stream ends before a CRLF arrives.
		while(!line.endsWith("\r\n"))
			line += (char)data.readUnsignedByte();
		return line.trim();
	}
	public boolean write_command(String line, OutputStream os)
		throws Exception
	{
		// The line is trimmed first, so a caller's own line ending is not doubled. getBytes uses
		// the platform default charset.
		os.write((line.trim()+"\r\n").getBytes());
		os.flush();
		return true;
	}
}
