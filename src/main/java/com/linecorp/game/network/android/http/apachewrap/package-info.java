/**
 * Marks fields and return types in this package as non-null by default.
 */
@FieldsAreNonnullByDefault
@ReturnTypesAreNonnullByDefault
package com.linecorp.game.network.android.http.apachewrap;

import com.linecorp.game.commons.android.annotation.FieldsAreNonnullByDefault;
import com.linecorp.game.commons.android.annotation.ReturnTypesAreNonnullByDefault;
