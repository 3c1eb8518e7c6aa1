package cat.taulat.app.oauth.client.extractor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import cat.taulat.app.oauth.client.domain.PrincipalId;
import cat.taulat.app.oauth.client.domain.PrincipalService;

import java.nio.file.attribute.UserPrincipalNotFoundException;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

    /**
     * Two logins at once on the one extractor: each gets the principal of its own attributes. The first holds in
     * reading the key until the second has begun, or for a moment when the second has to wait.
     *
     * @throws Exception
     *      when the first extraction fails.
     */
    @Test
    void keepsConcurrentLoginsApart() throws Exception {
        CountDownLatch firstReading = new CountDownLatch(1);
        CountDownLatch secondBegun = new CountDownLatch(1);
        Thread second = Thread.currentThread();
        PrincipalId principalId = new PrincipalId() {
            @Override
            public String getKey() {
                if (Thread.currentThread() == second) {
                    secondBegun.countDown();
                } else {
                    firstReading.countDown();
                    try {
                        secondBegun.await(200, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return "sub";
            }
        };
        when(this.principalService.getPrincipalById("alice")).thenReturn("Alice");
        when(this.principalService.getPrincipalById("bob")).thenReturn("Bob");
        ClientExtractor shared = new ClientExtractor(principalId, this.principalService);

        CompletableFuture<Object> alice = CompletableFuture.supplyAsync(
                () -> shared.extractPrincipal(Map.of("sub", "alice")));
        firstReading.await();
        assertThat(shared.extractPrincipal(Map.of("sub", "bob"))).isEqualTo("Bob");
        assertThat(alice.get()).isEqualTo("Alice");
    }
}
