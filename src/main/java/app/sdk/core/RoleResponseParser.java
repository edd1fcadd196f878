package app.sdk.core;

import com.dorraro.knight.knightApi;

/** Reads the server's answer to a role report: the same code, msg and tips as a bind answer. */
public class RoleResponseParser extends PasswordResponseParser {
    public RoleResponseParser(knightApi api) {
        super(api);
    }
}
