/*
 * Minimal HTTP server on the loopback address that answers RemoteRepositoryManager's calls for the
 * SYSTEM repository. All requests share one in-memory store, which stop releases.
 */
package com.beltanix.stubs;

import com.beltanix.sesame.RepositoryAction;
import com.beltanix.sesame.SesameUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.openrdf.http.protocol.Protocol;
import org.openrdf.http.protocol.transaction.TransactionReader;
import org.openrdf.http.protocol.transaction.operations.TransactionOperation;
import org.openrdf.model.ValueFactory;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.config.RepositoryConfigUtil;
import org.openrdf.rio.RDFFormat;
import org.openrdf.rio.Rio;

/**
 * Stand-in for a Sesame HTTP server (a web application no registry here serves), for tests and
 * tries of RepositoryManagerOperations. It serves just what RemoteRepositoryManager calls to add,
 * list and remove repository configurations: the SYSTEM repository's statements (GET and
 * transactions by POST), kept in an in-memory store, and DELETE of a repository, which removes its
 * configuration. It listens on 127.0.0.1; built with the tests only.
 */
public class SesameServerStandIn {

    private static final String SYSTEM_STATEMENTS = "/repositories/SYSTEM/statements";

    private final Repository systemRepository = SesameUtils.createTempRepository();

    private final HttpServer server;

    /**
     * @param port the port to listen on, 0 for any free one
     */
    public SesameServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/repositories/", this::handle);
        server.start();
    }

    /**
     * Starts the server on the port given as argument, any free one by default, until killed.
     */
    public static void main(String[] args) throws IOException {
        SesameServerStandIn server = new SesameServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Sesame server stand-in at " + server.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        SesameUtils.shutDownQuietly(systemRepository);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            // Statements are served only for SYSTEM, and any other repository path, queries
            // included, gets 404, whereas a Sesame server serves these for every repository.
            if (SYSTEM_STATEMENTS.equals(path) && "GET".equals(method)) {
                getStatements(exchange);
            } else if (SYSTEM_STATEMENTS.equals(path) && "POST".equals(method)) {
                applyTransaction(exchange);
            } else if ("DELETE".equals(method) && path.indexOf('/', "/repositories/".length()) < 0) {
                RepositoryConfigUtil.removeRepositoryConfigs(systemRepository, path.substring("/repositories/".length()));
                exchange.sendResponseHeaders(204, -1);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            byte[] message = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, message.length);
            exchange.getResponseBody().write(message);
        } finally {
            exchange.close();
        }
    }

    /**
     * Answers in the format the client accepts with the highest quality.
     */
    private void getStatements(HttpExchange exchange) throws IOException {
        final Map<String, String> parameters = new HashMap<>();
        final List<String> contexts = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            String[] nameValue = parameter.split("=", 2);
            String value = URLDecoder.decode(nameValue[1], "UTF-8");
            if (Protocol.CONTEXT_PARAM_NAME.equals(nameValue[0])) {
                contexts.add(value);
            } else {
                parameters.put(nameValue[0], value);
            }
        }
        final RDFFormat format = acceptedFormat(exchange.getRequestHeaders().get("Accept"));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        RepositoryAction.call(new RepositoryAction<Object>(systemRepository) {
            @Override
            public Object run(RepositoryConnection connection) throws Exception {
                ValueFactory vf = getValueFactory();
                // Inferred statements are always included and the infer request parameter is
                // ignored, unlike a Sesame server, which honours it.
                connection.exportStatements(Protocol.decodeResource(parameters.get(Protocol.SUBJECT_PARAM_NAME), vf),
                        Protocol.decodeURI(parameters.get(Protocol.PREDICATE_PARAM_NAME), vf),
                        Protocol.decodeValue(parameters.get(Protocol.OBJECT_PARAM_NAME), vf), true,
                        Rio.createWriter(format, out), Protocol.decodeContexts(contexts.toArray(new String[0]), vf));
                return null;
            }
        });
        exchange.getResponseHeaders().set("Content-Type", format.getDefaultMIMEType());
        exchange.sendResponseHeaders(200, out.size());
        out.writeTo(exchange.getResponseBody());
    }

    private void applyTransaction(final HttpExchange exchange) throws IOException {
        RepositoryAction.call(new RepositoryAction<Object>(systemRepository) {
            @Override
            public Object run(RepositoryConnection connection) throws Exception {
                connection.begin();
                for (TransactionOperation operation : new TransactionReader().parse(exchange.getRequestBody())) {
                    operation.execute(connection);
                }
                connection.commit();
                return null;
            }
        });
        exchange.sendResponseHeaders(204, -1);
    }

    private static RDFFormat acceptedFormat(List<String> acceptHeaders) {
        RDFFormat result = RDFFormat.NTRIPLES;
        double best = -1;
        for (String header : acceptHeaders == null ? new ArrayList<String>() : acceptHeaders) {
            for (String item : header.split(",")) {
                String[] parts = item.split(";");
                double quality = 1;
                for (String part : parts) {
                    if (part.trim().startsWith("q=")) {
                        quality = Double.parseDouble(part.trim().substring(2));
                    }
                }
                RDFFormat format = Rio.getWriterFormatForMIMEType(parts[0].trim());
                if (format != null && quality > best) {
                    result = format;
                    best = quality;
                }
            }
        }
        return result;
    }
}
