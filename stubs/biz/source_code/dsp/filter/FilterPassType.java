// Replacement for the outside DSP library (not served by any reachable registry);
// the filter design itself is computed via uk.me.berndporr:iirj.
package biz.source_code.dsp.filter;

/**
 * Pass band type of a designed IIR filter.
 */
public enum FilterPassType {
    lowpass
}
