/* Stand-in for the RAK iotsdk (com.rak.iotsdk): ApConfig is only declared as a field type by EasyConfigAC, so it has no members. */
package com.rak.iotsdk;

public class ApConfig {
}
