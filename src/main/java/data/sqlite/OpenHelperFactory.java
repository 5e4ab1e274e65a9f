/*
 * Builds an OpenHelper from a given OpenHelperConfiguration.
 */
package data.sqlite;

public interface OpenHelperFactory {

    OpenHelper createOpenHelper(OpenHelperConfiguration configuration);
}
