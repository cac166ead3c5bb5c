// Stand-in for the user's file server: serves FOLDER as "/" on loopback, read from the disk at each call.
// Start: java stubs/FtpServer.java PORT USER PASSWORD FOLDER
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.regex.*;
import java.util.stream.Stream;

public class FtpServer
{
	static Pattern site_search = Pattern.compile("SITE SEARCH \"(.*)\" depth=(\\d+)");
	public static void main(String[] args)
		throws Exception
	{
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		Path root = Path.of(args[3]).toRealPath();
		System.out.println(server.getLocalPort());
		while(true)
		{
			Socket sock = server.accept();
			new Thread(() -> serve(sock, args, root)).start();
		}
	}
	static void serve(Socket sock, String[] args, Path root)
	{
		try(sock)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			PrintStream out = new PrintStream(sock.getOutputStream(), true);
			Path dir = root;
			String user = "";
			String reply;
			out.print("220 Ready\r\n");
			// Unlike an FTP server, which replies 530 to PWD and CWD until login succeeds, this
			// stub serves every command without checking that PASS succeeded.
			for(String line; (line = in.readLine()) != null; out.print(reply+"\r\n"))
			{
				Matcher search = site_search.matcher(line);
				boolean list = line.equals("SITE LIST");
				if(line.startsWith("USER "))
				{
					user = line.substring(5);
					reply = "331 Password required";
				}
				else if(line.startsWith("PASS "))
					reply = user.equals(args[1]) && line.substring(5).equals(args[2]) ? "230 Logged in" : "530 Login incorrect";
				else if(line.equals("PWD"))
					reply = "257 \"/"+root.relativize(dir)+"\" is the current folder";
				else if(line.startsWith("CWD "))
				{
					String path = line.substring(4);
					Path to = (path.startsWith("/") ? root.resolve(path.substring(1)) : dir.resolve(path)).normalize();
					if(to.startsWith(root) && Files.isDirectory(to))
					{
						dir = to;
						reply = "250 Folder changed";
					}
					else
						reply = "550 No such folder";
				}
				else if(list || search.matches())
				{
					try(Stream<Path> found = list ? Files.list(dir) : Files.walk(dir, Integer.parseInt(search.group(2))).skip(1))
					{
						for(Path p : (Iterable<Path>)found.sorted()::iterator)
							if(list || p.getFileName().toString().contains(search.group(1)))
								out.print("214-"+(list ? p.getFileName() : "/"+root.relativize(p))+"\r\n");
					}
					reply = "214 End of list";
				}
				else
					reply = "502 Command not implemented";
			}
		}
		catch(Exception e)
		{
		}
	}
}
