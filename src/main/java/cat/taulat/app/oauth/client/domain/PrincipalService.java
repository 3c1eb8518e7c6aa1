package cat.taulat.app.oauth.client.domain;

import java.nio.file.attribute.UserPrincipalNotFoundException;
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
     * @throws UserPrincipalNotFoundException
     *      when the repository holds no user with that id.
     */
    Object getPrincipalById(String principalId) throws UserPrincipalNotFoundException;

    /**
     *
     * Returns the authorities specified by id.
     *
     * @param principalId
     *      String, unique id.
     * @return List of granted authorities
     * @throws UserPrincipalNotFoundException
     *      when the repository holds no user with that id.
     * @see GrantedAuthority
     */
    List<GrantedAuthority> getAuthoritiesById(String principalId) throws UserPrincipalNotFoundException;
}
