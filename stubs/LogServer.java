// Stand-in for the log report server: answers 200 on 127.0.0.1:PORT and prints each upload as "query body".
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class LogServer {
	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", x -> {
			System.out.println(x.getRequestURI().getRawQuery() + " " + new String(x.getRequestBody().readAllBytes(), "UTF-8"));
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		server.start();
	}
}
