package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the portal's servers (json101.portal.example, json.newsportal.example and
 * json101.videofeed.example), which this machine can't reach. One HTTP server on 127.0.0.1:80
 * computes every answer from a data file of sections, articles and videos (stubs/portal-data.json);
 * stubs/hosts, given to the JVM as -Djdk.net.hosts.file, points the three names here.
 * Answers: /<menu>.aspx (a section feed), /Article.aspx?Id=, /videosallmain.aspx?cat_id=,
 * /videosallsub.aspx?cat_id=&index= (pages of VIDEO_PAGE), /SaveId.aspx?regId= (remembered and
 * printed) and /img/<name>-<w>x<h>.png (a plain w x h picture; 0x0 is a picture the portal has
 * lost, not found). In the data an article picture "WxH n" has no small image (SmallImage "n"),
 * and a video's "picture" gives its size (320x180 unless set).
 */
public class PortalServer {
	static final int VIDEO_PAGE = 10;
	static final String ARTICLE_IMAGES = "http://json.newsportal.example/img/";
	static final String VIDEO_HOST = "http://json101.videofeed.example/";
	static final Pattern IMAGE = Pattern.compile("/img/([\\w-]+)-(\\d+)x(\\d+)\\.png");

	private static HttpServer server;
	private static JSONObject data;
	private static final List<String> savedIds = new ArrayList<String>();

	/** Starts the server once for this class, on the data file given. */
	public static synchronized void start(File dataFile) throws IOException, JSONException {
		if (server != null) {
			return;
		}
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()),
				StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", PortalServer::handle);
		server.start();
	}

	/** Stops the server, as when the portal is down; start() brings it back. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The registration ids received by /SaveId.aspx, oldest first. */
	public static synchronized List<String> savedIds() {
		return new ArrayList<String>(savedIds);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		try {
			Matcher image = IMAGE.matcher(path);
			if (image.matches()) {
				int w = Integer.parseInt(image.group(2)), h = Integer.parseInt(image.group(3));
				if (w == 0 || h == 0) {
					send(exchange, 404, "text/plain", "lost".getBytes());
				} else {
					send(exchange, 200, "application/octet-stream", png(image.group(1), w, h));
				}
				return;
			}
			JSONObject answer;
			if (path.equals("/SaveId.aspx")) {
				answer = saveId(query.get("regId"));
			} else if (path.equals("/Article.aspx")) {
				answer = article(query.get("Id"));
			} else if (path.equals("/videosallmain.aspx")) {
				answer = new JSONObject().put("Data", videos(query.get("cat_id"), true, 0, Integer.MAX_VALUE));
			} else if (path.equals("/videosallsub.aspx")) {
				int index = Integer.parseInt(query.get("index"));
				JSONArray page = videos(query.get("cat_id"), false, index * VIDEO_PAGE, VIDEO_PAGE);
				// Past the end the portal answers a page whose one item has no Id.
				answer = new JSONObject().put("Data1", page.length() > 0 ? page
						: new JSONArray().put(new JSONObject()));
			} else if (path.endsWith(".aspx")) {
				answer = section(path.substring(1, path.length() - ".aspx".length()));
			} else {
				answer = null;
			}
			if (answer == null) {
				send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes());
			} else {
				send(exchange, 200, "application/json; charset=utf-8",
						answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException | RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static synchronized JSONObject saveId(String regId) throws JSONException {
		if (regId == null) {
			return null;
		}
		savedIds.add(regId);
		System.out.println("portal: SaveId " + regId);
		return new JSONObject().put("regId", regId).put("saved", savedIds.size());
	}

	/** A section's feed: Mou5tarat and each tab, items with Id, Title and Image. */
	private static JSONObject section(String menu) throws JSONException {
		JSONObject tabs = data.getJSONObject("sections").optJSONObject(menu);
		if (tabs == null) {
			return null;
		}
		JSONObject feed = new JSONObject();
		for (Iterator<String> names = tabs.keys(); names.hasNext();) {
			String tab = names.next();
			JSONArray ids = tabs.getJSONArray(tab);
			JSONArray items = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				String id = ids.getString(i);
				JSONObject article = data.getJSONObject("articles").getJSONObject(id);
				String[] size = article.getJSONArray("pictures").getString(0).split("x");
				// Featured items show the big picture, list rows the small one.
				int scale = tab.equals("Mou5tarat") ? 1 : 4;
				items.put(new JSONObject().put("Id", id).put("Title", article.getString("Title"))
						.put("Image", ARTICLE_IMAGES + "a" + id + "-0-"
								+ Integer.parseInt(size[0]) / scale + "x"
								+ Integer.parseInt(size[1]) / scale + ".png"));
			}
			feed.put(tab, items);
		}
		return feed;
	}

	/** An article: its pictures (big, and small at a quarter) and its Content. */
	private static JSONObject article(String id) throws JSONException {
		JSONObject article = id == null ? null : data.getJSONObject("articles").optJSONObject(id);
		if (article == null) {
			return null;
		}
		JSONArray sizes = article.getJSONArray("pictures");
		JSONArray pictures = new JSONArray();
		for (int i = 0; i < sizes.length(); i++) {
			String[] spec = sizes.getString(i).split(" ");
			String[] size = spec[0].split("x");
			boolean small = spec.length == 1;
			int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
			String name = ARTICLE_IMAGES + "a" + id + "-" + i + "-";
			pictures.put(new JSONObject()
					.put("BigImage", name + w + "x" + h + ".png")
					.put("BigImageWidth", String.valueOf(w))
					.put("BigImageHeight", String.valueOf(h))
					.put("SmallImage", small ? name + w / 4 + "x" + h / 4 + ".png" : "n")
					.put("SmallImageWidth", small ? String.valueOf(w / 4) : "")
					.put("SmallImageHeight", small ? String.valueOf(h / 4) : ""));
		}
		JSONObject content = new JSONObject().put("pos_title", article.getString("Title"))
				.put("pos_txt", article.getString("Text"));
		return new JSONObject().put("pictures", pictures)
				.put("Content", new JSONArray().put(content));
	}

	/** The videos of a category ("0": all), featured ones only or all, from first, at most count. */
	private static JSONArray videos(String catId, boolean featured, int first, int count)
			throws JSONException {
		JSONArray all = data.getJSONArray("videos");
		JSONArray chosen = new JSONArray();
		int seen = 0;
		for (int i = 0; i < all.length() && chosen.length() < count; i++) {
			JSONObject video = all.getJSONObject(i);
			if ((!"0".equals(catId) && !video.getString("cat_id").equals(catId))
					|| (featured && !video.optBoolean("featured"))) {
				continue;
			}
			if (seen++ < first) {
				continue;
			}
			String id = video.getString("Id");
			chosen.put(new JSONObject().put("Id", id)
					.put("videoUrl", VIDEO_HOST + "media/v" + id + ".mp4")
					.put("title", video.getString("title"))
					.put("image2", VIDEO_HOST + "img/v" + id + "-"
							+ video.optString("picture", "320x180") + ".png")
					.put("PreRollTag", "preroll_cat" + video.getString("cat_id")));
		}
		return chosen;
	}

	/** A w x h picture of one colour taken from its name. */
	private static byte[] png(String name, int w, int h) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
