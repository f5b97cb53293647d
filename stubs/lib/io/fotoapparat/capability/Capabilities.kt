// Stand-in for Fotoapparat's Capabilities (the library is not served): what the opened camera offers.
package io.fotoapparat.capability

import io.fotoapparat.parameter.Flash

class Capabilities(val flashModes: Set<Flash>)
