package cat.taulat.app.oauth.client.domain;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;

/**
 * Interface representing the two access methods for user principal repository.
 */

public interface PrincipalService {

    /**
     * Returns an object representing the principal specified by id.
     *
     * @param principalId
     *     String, unique id.
     * @return Object, representing the principal.
     */
    Object getPrincipalById(String principalId);

    /**
     *
     * Returns the authorities specified by id.
     *
     * @param principaId
     *      String, unique id.
     * @return List of granted authorities
     * @see GrantedAuthority
     */
    List<GrantedAuthority> getAuthoritiesById(String principaId);
}
