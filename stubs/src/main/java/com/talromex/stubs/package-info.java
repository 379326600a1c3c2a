/**
 * Stand-ins for the host programs that cannot run here: the Magik GIS side, the GSS server and the
 * application server. Each class says at its top what it stands in for.
 */
package com.talromex.stubs;
