package cat.taulat.app.oauth.client.extractor;

import cat.taulat.app.oauth.client.domain.PrincipalId;
import cat.taulat.app.oauth.client.domain.PrincipalService;

import java.nio.file.attribute.UserPrincipalNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.autoconfigure.security.oauth2.resource.AuthoritiesExtractor;
import org.springframework.boot.autoconfigure.security.oauth2.resource.PrincipalExtractor;
import org.springframework.security.core.GrantedAuthority;

/**
 * Class responsible of principal and authorities extraction from user repository.
 */
public class ClientExtractor implements PrincipalExtractor, AuthoritiesExtractor {

    /**
     * PrincipalId object that defines the key used to create a query against the user repository.
     *
     * @see PrincipalId
     */
    private PrincipalId principalId;

    /**
     * Principal service that will execute the query against the user repository.
     *
     * @see PrincipalService
     */
    private PrincipalService principalService;

    /**
     * Constructor for ClientExtractor.
     *
     * @param principalId
     *      Unique id to create the query against the user repository.
     * @param principalService
     *      Defines the access method to repository.
     */
    public ClientExtractor(PrincipalId principalId, PrincipalService principalService) {
        this.principalId = principalId;
        this.principalService = principalService;
    }

    /**
     * Attribute that stores the oauth information from Authorization Provider.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * Orchestrates the extraction of the principal object.
     * First, sets the attribute map and then executes the principal extraction.
     *
     * @param map
     *      Stores the information returned by the OAuth2 authorization server.
     * @return Object representing the principal. The object is returned as null under any exception.
     * @see PrincipalExtractor#extractPrincipal(Map)
     */
    @Override
    public synchronized Object extractPrincipal(Map<String, Object> map) {
        // The helpers read the map from this field, so it must be assigned before the extraction
        // runs; both extractions are synchronized so that a concurrent login cannot replace it.
        this.map = map;
        try {
            return this.doExtractPrincipal();
        } catch (UserPrincipalNotFoundException e) {
            // A lookup failure is printed and becomes a null principal instead of reaching the
            // caller.
            System.out.println(e.getMessage());
            return null;
        }
    }
    /**
     * Orchestrates the extraction of the authorities available.
     * First, sets the attribute map and then executes the authorities extraction.
     *
     * @param map
     *      Stores the information returned by the OAuth2 authorization server.
     * @return List of granted authorities. The list is returned as null under any exception.
     * @see AuthoritiesExtractor#extractAuthorities(Map)
     */
    @Override
    public synchronized List<GrantedAuthority> extractAuthorities(Map<String, Object> map) {
        this.map = map;
        try {
            return this.doExtractAuthorities();
        } catch (UserPrincipalNotFoundException e) {
            System.out.println(e.getMessage());
            // A lookup failure gives null here, unlike the empty list returned when the key is
            // absent.
            return null;
        }
    }

    /**
     * Check if the key set on the principal identifier is stored within the available attributes map; oauth2 info.
     *
     * @return boolean. Indicates if it exists on the map.
     */
    private boolean checkKey() {
        return this.map.containsKey(this.principalId.getKey());
    }

    /**
     * Gets the key value in String format, oauth2 info.
     *
     * @return String, representing the value linked to key on the map.
     */
    private String getKeyValue() {
        // The value is turned into text with toString, so a numeric id such as 42 is looked up as
        // "42".
        return this.map.get(this.principalId.getKey()).toString();
    }

    /**
     * Checks the availability of key value on the map and returns null if it does not exist.
     *
     * @return Object, representing the principal
     * @throws UserPrincipalNotFoundException
     * @see ClientExtractor#checkKey()
     */
    private Object doExtractPrincipal() throws UserPrincipalNotFoundException {
        // When the key is absent the service is not called and the principal is null.
        if (checkKey()) {
            return this.principalService.getPrincipalById(getKeyValue());
        }
        return null;
    }

    /**
     * Checks the availability of key value on the map.
     * In case it exists, returns the list of authorities assigned to the user. In case it does
     * not exist, it returns am empty list of granted authorities.
     *
     * @return List, granted authorities.
     * @throws UserPrincipalNotFoundException
     * @see ClientExtractor#checkKey()
     */
    private List<GrantedAuthority> doExtractAuthorities() throws UserPrincipalNotFoundException {
        if (checkKey()) {
            return principalService.getAuthoritiesById(getKeyValue());
        }
        // This empty list is returned only when the key is absent from the map.
        return new ArrayList<>();
    }
}
