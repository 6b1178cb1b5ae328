// Stand-in for the host platform: the example host that calls the module as the platform would.
package kd.bos.host;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.openapi.common.custom.annotation.ApiMapping;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.service.upgrade.IUpgradeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtam.mservice.BusitripBillServiceImpl;
import kd.wtc.wtam.mservice.TpBillService;
import kd.wtc.wtam.mservice.TripSdkServiceImpl;
import kd.wtc.wtam.mservice.openapi.busitripbill.BusitripOtherBillOpenApi;

/**
 * 示例宿主：加载数据目录（host.data，默认 stubs/data），在 127.0.0.1:host.port（默认 8090）上提供
 * 开放接口、POST /mservice/接口/方法 与 POST /upgrade/类名?dbKey=..&amp;ver=..&amp;iteration=..&amp;sqlFileName=..
 */
public class ExampleHost {
    /** The registration: interface name to its implementation. */
    private static final Map<String, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put("IBusitripBillService", new BusitripBillServiceImpl());
        SERVICES.put("ITpBillService", new TpBillService());
        SERVICES.put("ITripSdkService", new TripSdkServiceImpl());
    }

    public static void main(String[] args) throws IOException {
        loadData(Paths.get(System.getProperty("host.data", "stubs/data")));
        int port = Integer.getInteger("host.port", 8090);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ExampleHost::handle);
        server.start();
        System.out.println("ExampleHost serving on http://127.0.0.1:" + port);
    }

    /**
     * Seeds the store from entities.json and each route's database from its route-key.sql.
     */
    public static void loadData(Path folder) throws IOException {
        HRBaseServiceHelper.loadSeed(new String(Files.readAllBytes(folder.resolve("entities.json")), StandardCharsets.UTF_8));
        try (DirectoryStream<Path> sqlFiles = Files.newDirectoryStream(folder, "*.sql")) {
            for (Path sqlFile : sqlFiles) {
                DB.execute(DBRoute.of(sqlFile.getFileName().toString().replace(".sql", "")),
                        new String(Files.readAllBytes(sqlFile), StandardCharsets.UTF_8));
            }
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new NoSuchElementException("POST only");
            }
            String userId = exchange.getRequestHeaders().getFirst("userId");
            RequestContext.get().setCurrUserId(userId == null ? 1L : Long.parseLong(userId));
            String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
            answer = dispatch(exchange.getRequestURI(), body);
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            status = cause instanceof NoSuchElementException || cause instanceof ClassNotFoundException ? 404 : 500;
            answer = Collections.singletonMap("error", String.valueOf(cause.getMessage()));
        }
        byte[] bytes = JSON.toJSONStringWithDateFormat(answer, "yyyy-MM-dd HH:mm:ss",
                SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteNonStringKeyAsString).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object dispatch(URI uri, String body) throws Exception {
        String path = uri.getPath();
        String[] parts = path.split("/");
        if (path.startsWith("/mservice/") && parts.length == 4 && SERVICES.containsKey(parts[2])) {
            for (Method method : Class.forName("kd.wtc.wtam.mservice.api." + parts[2]).getMethods()) {
                if (method.getName().equals(parts[3])) {
                    JSONArray args = JSON.parseArray(body);
                    Object[] values = new Object[method.getParameterCount()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = args.getObject(i, method.getGenericParameterTypes()[i]);
                    }
                    return method.invoke(SERVICES.get(parts[2]), values);
                }
            }
        }
        if (path.startsWith("/upgrade/") && parts.length == 3) {
            Map<String, String> params = new HashMap<>();
            for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
            IUpgradeService step = Class.forName("kd.wtc.wtam.mservice." + parts[2]).asSubclass(IUpgradeService.class)
                    .newInstance();
            return step.afterExecuteSqlWithResult(params.get("ver"), params.get("iteration"), params.get("dbKey"),
                    params.get("sqlFileName"));
        }
        Class<BusitripOtherBillOpenApi> api = BusitripOtherBillOpenApi.class;
        for (Method method : api.getMethods()) {
            ApiPostMapping post = method.getAnnotation(ApiPostMapping.class);
            if (post != null && path.equals(api.getAnnotation(ApiMapping.class).value() + post.value())) {
                Object request = JSON.parseObject(body, method.getGenericParameterTypes()[0]);
                return method.invoke(api.newInstance(), request);
            }
        }
        throw new NoSuchElementException("No call at " + path);
    }
}
