/*
 * Binds a ClientConfigurationImpl from a map of flat property names with Spring Boot's Binder, the
 * path @ConfigurationProperties("oauth") takes in the example, and checks that each of the four
 * nested groups comes back filled.
 */
package cat.taulat.app.oauth.client.config;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.MapConfigurationPropertySource;

/**
 * Tests the binding of a ClientConfigurationImpl from properties.
 */
class ClientConfigurationImplTest {

    /**
     * The four configuration items are bound from properties under one prefix, as @ConfigurationProperties does.
     */
    @Test
    void bindsClientResourceLoginAndPrincipalId() {
        // After the "oauth." prefix, each key names a nested group (client, resource, login,
        // principalId) and then one of its properties, so one map fills all four groups at once.
        Binder binder = new Binder(new MapConfigurationPropertySource(Map.of(
                "oauth.client.clientId", "example",
                "oauth.client.clientSecret", "secret",
                "oauth.client.accessTokenUri", "http://localhost:8081/default/token",
                "oauth.client.userAuthorizationUri", "http://localhost:8081/default/authorize",
                "oauth.client.scope", "openid",
                "oauth.resource.userInfoUri", "http://localhost:8081/default/userinfo",
                "oauth.login.path", "/login",
                "oauth.principalId.key", "sub")));

        // Binder.bind returns a BindResult, and get() throws if nothing bound under "oauth"; here
        // every key lies under that prefix.
        ClientConfigurationImpl configuration = binder.bind("oauth", ClientConfigurationImpl.class).get();

        assertThat(configuration.getClient().getClientId()).isEqualTo("example");
        assertThat(configuration.getClient().getClientSecret()).isEqualTo("secret");
        assertThat(configuration.getClient().getAccessTokenUri()).isEqualTo("http://localhost:8081/default/token");
        assertThat(configuration.getClient().getUserAuthorizationUri())
                .isEqualTo("http://localhost:8081/default/authorize");
        // The single string "openid" is converted into a one-element list, so scope must be
        // compared with a List rather than a String.
        assertThat(configuration.getClient().getScope()).isEqualTo(List.of("openid"));
        assertThat(configuration.getResource().getUserInfoUri()).isEqualTo("http://localhost:8081/default/userinfo");
        assertThat(configuration.getLogin().getPath()).isEqualTo("/login");
        assertThat(configuration.getPrincipalId().getKey()).isEqualTo("sub");
    }
}
