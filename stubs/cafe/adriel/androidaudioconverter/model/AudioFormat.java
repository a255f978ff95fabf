/*
 * Stand-in for the audio converter library's AudioFormat: the output formats, of which only WAV
 * is offered here.
 */
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    WAV;

    /** The file extension, e.g. "wav". */
    public String getFormat() {
        return name().toLowerCase();
    }
}
