/*
 * Builds a ClientFilter through the example's ClientFilterFactory subclass and checks two things:
 * the filter holds the very same configuration objects, not copies, and its extractor looks users
 * up by the configured key.
 */
package cat.taulat.app.oauth.client.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cat.taulat.app.oauth.client.config.ClientConfigurationImpl;
import cat.taulat.app.oauth.client.domain.PrincipalService;
import cat.taulat.app.oauth.client.example.ExampleApplication;
import cat.taulat.app.oauth.client.filter.ClientFilter;

import java.nio.file.attribute.UserPrincipalNotFoundException;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tests the filter built by ClientFilterFactory, as the example subclasses it.
 */
class ClientFilterFactoryTest {

    /**
     * The filter holds the configuration's items, and its extractor looks users up through the factory's service by
     * the configuration's key.
     *
     * @throws UserPrincipalNotFoundException never
     */
    @Test
    void buildsTheFilterFromTheConfigurationAndTheService() throws UserPrincipalNotFoundException {
        // A new configuration already returns a PrincipalId object, so its key can be set without
        // any binding.
        ClientConfigurationImpl configuration = new ClientConfigurationImpl();
        configuration.getPrincipalId().setKey("email");
        PrincipalService principalService = mock(PrincipalService.class);
        when(principalService.getPrincipalById("alice@example.org")).thenReturn("Alice");

        // The bean method is called on a plain new ExampleApplication, so no Spring context
        // starts.
        ClientFilter clientFilter = new ExampleApplication().clientFilterFactory(configuration, principalService)
                .getInstance();

        assertThat(clientFilter.getClient()).isSameAs(configuration.getClient());
        assertThat(clientFilter.getResource()).isSameAs(configuration.getResource());
        assertThat(clientFilter.getLogin()).isSameAs(configuration.getLogin());
        assertThat(clientFilter.getPrincipalId()).isSameAs(configuration.getPrincipalId());
        // Both "sub" and "email" are present, but only the "email" value is stubbed; getting
        // "Alice" shows that the key "email" was read, since the id "alice" would return null from
        // the mock.
        assertThat(clientFilter.getClientExtractor()
                .extractPrincipal(Map.of("sub", "alice", "email", "alice@example.org"))).isEqualTo("Alice");
    }
}
