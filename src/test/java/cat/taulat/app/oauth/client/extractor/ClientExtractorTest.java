package cat.taulat.app.oauth.client.extractor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import cat.taulat.app.oauth.client.domain.PrincipalId;
import cat.taulat.app.oauth.client.domain.PrincipalService;

import java.nio.file.attribute.UserPrincipalNotFoundException;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.authority.AuthorityUtils;

/**
 * Tests the principal and authorities extraction from the user repository.
 */
class ClientExtractorTest {

    /**
     * The user repository.
     */
    private PrincipalService principalService = mock(PrincipalService.class);

    /**
     * The extractor under test, keyed on the "sub" attribute.
     */
    private ClientExtractor clientExtractor;

    /**
     * Builds the extractor keyed on the "sub" attribute.
     */
    @BeforeEach
    void setUp() {
        PrincipalId principalId = new PrincipalId();
        principalId.setKey("sub");
        this.clientExtractor = new ClientExtractor(principalId, this.principalService);
    }

    /**
     * With the key present, the principal and the authorities come from the service for the key's value.
     *
     * @throws UserPrincipalNotFoundException never
     */
    @Test
    void looksTheKeyValueUpInTheService() throws UserPrincipalNotFoundException {
        when(this.principalService.getPrincipalById("42")).thenReturn("Alice");
        when(this.principalService.getAuthoritiesById("42"))
                .thenReturn(AuthorityUtils.createAuthorityList("ROLE_ADMIN"));
        Map<String, Object> userInfo = Map.of("sub", 42, "name", "other");

        assertThat(this.clientExtractor.extractPrincipal(userInfo)).isEqualTo("Alice");
        assertThat(this.clientExtractor.extractAuthorities(userInfo))
                .isEqualTo(AuthorityUtils.createAuthorityList("ROLE_ADMIN"));
    }

    /**
     * With the key absent, a null principal and an empty list, and the service is not called.
     */
    @Test
    void givesNoPrincipalWithoutTheKey() {
        Map<String, Object> userInfo = Map.of("name", "alice");

        assertThat(this.clientExtractor.extractPrincipal(userInfo)).isNull();
        assertThat(this.clientExtractor.extractAuthorities(userInfo)).isEmpty();
        verifyNoInteractions(this.principalService);
    }

    /**
     * An id the repository does not hold gives null for both.
     *
     * @throws UserPrincipalNotFoundException never
     */
    @Test
    void givesNullForAnUnknownUser() throws UserPrincipalNotFoundException {
        when(this.principalService.getPrincipalById("eve")).thenThrow(new UserPrincipalNotFoundException("eve"));
        when(this.principalService.getAuthoritiesById("eve")).thenThrow(new UserPrincipalNotFoundException("eve"));
        Map<String, Object> userInfo = Map.of("sub", "eve");

        assertThat(this.clientExtractor.extractPrincipal(userInfo)).isNull();
        assertThat(this.clientExtractor.extractAuthorities(userInfo)).isNull();
    }
}
