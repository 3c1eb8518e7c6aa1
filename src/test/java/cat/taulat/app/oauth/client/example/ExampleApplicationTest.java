package cat.taulat.app.oauth.client.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import no.nav.security.mock.oauth2.MockOAuth2Server;
import no.nav.security.mock.oauth2.OAuth2Config;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Logs a user in to the example through the adapted filter against a stand-in authorization server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleApplicationTest {

    /**
     * The stand-in authorization server, with its sign-in form.
     */
    private static final MockOAuth2Server SERVER =
            new MockOAuth2Server(OAuth2Config.Companion.fromJson("{\"interactiveLogin\":true}"));

    /**
     * The example's port.
     */
    @LocalServerPort
    private int port;

    /**
     * Starts the stand-in on a free port and points the example's URIs at it.
     *
     * @param registry
     *      the example's properties.
     */
    @DynamicPropertySource
    static void authorizationServer(DynamicPropertyRegistry registry) {
        SERVER.start();
        registry.add("oauth.client.accessTokenUri", () -> SERVER.tokenEndpointUrl("default").toString());
        registry.add("oauth.client.userAuthorizationUri", () -> SERVER.authorizationEndpointUrl("default").toString());
        registry.add("oauth.resource.userInfoUri", () -> SERVER.userInfoUrl("default").toString());
    }

    /**
     * Stops the stand-in.
     */
    @AfterAll
    static void stop() {
        SERVER.shutdown();
    }

    /**
     * As a browser would: / sends to /login, /login to the server's sign-in form, the form back to /login with the
     * code, and /login to /, which shows what the repository holds for the signed-in id.
     *
     * @throws Exception
     *      when a request fails.
     */
    @Test
    void signsInAndShowsTheRepositoryUser() throws Exception {
        HttpClient browser = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
                .followRedirects(HttpClient.Redirect.NORMAL).cookieHandler(new CookieManager()).build();

        HttpResponse<String> form = browser.send(
                HttpRequest.newBuilder(URI.create("http://localhost:" + this.port + "/")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertThat(form.body()).contains("name=\"username\"");

        HttpResponse<String> page = browser.send(HttpRequest.newBuilder(form.uri())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=alice")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertThat(page.uri().getPath()).isEqualTo("/");
        assertThat(page.body()).isEqualTo("Alice [ROLE_ADMIN, ROLE_USER]");
    }
}
