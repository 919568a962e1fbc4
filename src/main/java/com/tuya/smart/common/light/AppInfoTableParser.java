/*
 * Reads one DVB application information section out of a metadata buffer and turns it into a
 * Metadata list of AppInfoTable entries. decode checks the leading byte and hands the whole
 * backing array to parseAppInfoTable. That method then walks the section with a BitReader: fixed
 * header fields are skipped, then each application entry is scanned, and each entry's descriptors
 * are scanned inside it. Name and URL text found in the descriptors are joined into one entry.
 */
package com.tuya.smart.common.light;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses DVB AIT data from binary data.
 */
public final class AppInfoTableParser extends MetadataDecoder {

    public AppInfoTableParser() {
    }

    @Override
    @Nullable
    public Metadata decode(TimedMessage timedMessage, ByteBuffer data) {
        byte sectionId = data.get();
        // Only a leading byte of 116 is parsed; any other value yields null. The reader is built
        // over the array from its start, so the header fields it skips include this byte again.
        if (sectionId == 116) {
            return parseAppInfoTable(new BitReader(data.array(), data.limit()));
        }

        return null;
    }

    @Nullable
    public static Metadata parseAppInfoTable(BitReader reader) {
        reader.skipBits(12);
        int sectionLength = reader.readBits(12);
        // The last 4 bytes of the section are excluded from the entry loop: a position of 3 and
        // length 100 stop the loop at 99.
        int sectionEnd = reader.getPosition() + sectionLength - 4;
        reader.skipBits(44);
        reader.skipBytes(reader.readBits(12));

        reader.skipBits(16);

        List<AppInfoTable> services = new ArrayList<>();
        while (reader.getPosition() < sectionEnd) {
            reader.skipBits(48);
            int applicationControlCode = reader.readBits(8);
            reader.skipBits(4);
            int descriptorsLoopLength = reader.readBits(12);
            // This end mark bounds the inner loop, so each entry's descriptors are read only up to
            // the entry's own declared length.
            int descriptorsEndPosition = reader.getPosition() + descriptorsLoopLength;
            String baseUrl = null;
            String applicationName = null;
            // applicationName and baseUrl keep the last value seen, so a later matching descriptor
            // in the same entry overwrites an earlier one.
            while (reader.getPosition() < descriptorsEndPosition) {
                int descriptorTag = reader.readBits(8);
                int descriptorLength = reader.readBits(8);
                int nextDescriptorStartPosition = reader.getPosition() + descriptorLength;
                if (descriptorTag == 2) {
                    int subType = reader.readBits(16);
                    reader.skipBits(8);
                    if (subType == 3) {
                        // A tag 2 descriptor of sub-type 3 may hold several name records, each
                        // followed by a count of length-prefixed items that are skipped.
                        while (reader.getPosition() < nextDescriptorStartPosition) {
                            int applicationNameLength = reader.readBits(8);
                            applicationName = reader.readString(applicationNameLength, CharsetConstants.DEFAULT_CHARSET);
                            int numBoundServices = reader.readBits(8);
                            for (int j = 0; j < numBoundServices; j++) {
                                reader.skipBytes(reader.readBits(8));
                            }
                        }
                    }
                } else if (descriptorTag == 21) {
                    baseUrl = reader.readString(descriptorLength, CharsetConstants.DEFAULT_CHARSET);
                }
                // Jumping to the recorded end makes the next tag line up, whether this descriptor
                // was read fully, partly or not at all.
                reader.setPosition(nextDescriptorStartPosition * 8);
            }
            reader.setPosition(descriptorsEndPosition * 8);

            // An entry is kept only when both strings were found, and the stored text is their
            // plain concatenation.
            if (applicationName != null && baseUrl != null) {
                services.add(new AppInfoTable(applicationControlCode, applicationName + baseUrl));
            }
        }
        // An empty section, or one with no complete entries, returns null rather than an empty
        // Metadata.
        Metadata appInfoTableMetadata = !services.isEmpty() ? new Metadata(services) : null;
        return appInfoTableMetadata;
    }
}
