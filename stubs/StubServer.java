/*
 * Stand-in for the two servers the app talks to, which can't be had here: the weather service
 * (api.openweathermap.org, /data/2.5/weather and /data/2.5/forecast/daily) and the app's clothes
 * service (rest.example, /comm/*). JDK only. It answers from weather.csv and clothes.csv beside
 * it; the app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>), so its URLs stay as they are.
 *
 * Run from the project folder: java stubs/StubServer.java <port>
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class StubServer {

    private static final String FALSE = "{\"rv\":\"false\"}";

    /** Every request URI this process's stand-in has answered, in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    private final List<String[]> mCities = read("stubs/weather.csv");
    private final List<String[]> mClothes = read("stubs/clothes.csv");
    /** Votes by image id, starting from the data file's counts. */
    private final Map<Integer, Integer> mVotes = new HashMap<Integer, Integer>();
    private final Set<String> mDeviceKeys = new HashSet<String>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    private StubServer() throws IOException {
        for (String[] clothe : mClothes) {
            mVotes.put(Integer.parseInt(clothe[6]), Integer.parseInt(clothe[7]));
        }
    }

    private static List<String[]> read(String file) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }

    /** The request line carries the absolute URI when it comes through the proxy setting. */
    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        REQUESTS.add(uri.toString());
        Map<String, String> query = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        String path = uri.getPath();
        String body;
        if (path.startsWith("/data/2.5/")) {
            String[] city = findCity(query.get("q"));
            if (city == null) {
                reply(exchange, 404, "{\"cod\":\"404\",\"message\":\"city not found\"}");
                return;
            }
            body = path.endsWith("/forecast/daily") ? forecast(city, query.get("cnt")) : weather(city);
        } else if (path.startsWith("/comm/")) {
            body = clothes(path.substring("/comm/".length()), query);
        } else {
            reply(exchange, 404, "{}");
            return;
        }
        reply(exchange, 200, body);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String[] findCity(String name) {
        for (String[] city : mCities) {
            if (city[0].equalsIgnoreCase(name == null ? "" : name.trim())) {
                return city;
            }
        }
        return null;
    }

    /**
     * OpenWeatherMap's current-weather reply also carries coordinates, wind, humidity and the
     * condition's id, description and icon. This one has only name, country, temperature and main
     * condition, and it ignores any units parameter, returning the data file's number as is.
     */
    private static String weather(String[] city) {
        return "{\"name\":\"" + city[0] + "\",\"sys\":{\"country\":\"" + city[1]
                + "\"},\"main\":{\"temp\":" + city[2] + "},\"weather\":[{\"main\":\"" + city[3] + "\"}]}";
    }

    /** Entry i is day i from today; the day's low and high lie around its day temperature. */
    private static String forecast(String[] city, String cnt) {
        String[] days = city[4].split(" ");
        String[] weathers = city[5].split(" ");
        int count = cnt == null ? days.length : Math.min(Integer.parseInt(cnt), days.length);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int day = Integer.parseInt(days[i]);
            // The real daily forecast reports its own min and max and more fields per day; here
            // they are fixed offsets of the day value, so a day of -1 gives a min of -6 and a max
            // of 3.
            list.append(i == 0 ? "" : ",").append("{\"temp\":{\"day\":").append(day)
                    .append(",\"min\":").append(day - 5).append(",\"max\":").append(day + 4)
                    .append("},\"weather\":[{\"main\":\"").append(weathers[i]).append("\"}]}");
        }
        return "{\"city\":{\"name\":\"" + city[0] + "\"},\"cnt\":" + count + ",\"list\":[" + list + "]}";
    }

    private String clothes(String command, Map<String, String> query) {
        String deviceKey = query.get("dk");
        if (!"ww".equals(query.get("sc")) || deviceKey == null) {
            return FALSE;
        }
        try {
            StringBuilder clothes = new StringBuilder();
            switch (command) {
                case "createuser":
                    mDeviceKeys.add(deviceKey);
                    return "{\"rv\":\"true\",\"data\":{}}";
                case "getclothe":
                    clothes.append(clothe(suited(Integer.parseInt(query.get("tp")), gender(query)).get(0), -1));
                    break;
                case "getclothelist":
                    List<String[]> list = suited(Integer.parseInt(query.get("tp")), gender(query));
                    for (int i = 0; i < 5; i++) {
                        clothes.append(i == 0 ? "" : ",").append(clothe(list.get(i), -1));
                    }
                    break;
                case "voteclothe":
                    int image = Integer.parseInt(query.get("ci"));
                    String[] voted = null;
                    for (String[] clothe : mClothes) {
                        if (Integer.parseInt(clothe[6]) == image) {
                            voted = clothe;
                        }
                    }
                    if (voted == null) {
                        return FALSE;
                    }
                    mVotes.put(image, mVotes.get(image) + 1);
                    clothes.append(clothe(voted, -1));
                    break;
                case "weekendclothe":
                    String gender = gender(query);
                    for (int day = 1; day <= 6; day++) {
                        int temperature = Integer.parseInt(query.get("d" + day));
                        clothes.append(day == 1 ? "" : ",").append(clothe(suited(temperature, gender).get(0), day));
                    }
                    break;
                default:
                    return FALSE;
            }
            return "{\"rv\":\"true\",\"data\":{\"clothe\":[" + clothes + "]}}";
        } catch (RuntimeException e) {
            // a missing or malformed parameter
            return FALSE;
        }
    }

    private static String gender(Map<String, String> query) {
        String gender = query.get("sx");
        if (!"MALE".equals(gender) && !"FEMALE".equals(gender)) {
            throw new IllegalArgumentException("sx: " + gender);
        }
        return gender;
    }

    /** The clothes for that gender, those whose range holds the temperature first, then the nearest. */
    private List<String[]> suited(int temperature, String gender) {
        List<String[]> list = new ArrayList<String[]>();
        for (String[] clothe : mClothes) {
            if (clothe[2].equals("ALL") || clothe[2].equals(gender)) {
                list.add(clothe);
            }
        }
        list.sort(Comparator.comparingInt(clothe -> Math.max(0, Math.max(
                Integer.parseInt(clothe[3]) - temperature, temperature - Integer.parseInt(clothe[4])))));
        return list;
    }

    private String clothe(String[] clothe, int day) {
        int image = Integer.parseInt(clothe[6]);
        return String.format(Locale.US, "{%s\"clothe_idx\":%s,\"type\":\"%s\",\"temperature_section_idx\":%s,"
                + "\"image\":%d,\"vote\":%d}", day < 0 ? "" : "\"day\":" + day + ",",
                clothe[0], clothe[1], clothe[5], image, mVotes.get(image));
    }
}
