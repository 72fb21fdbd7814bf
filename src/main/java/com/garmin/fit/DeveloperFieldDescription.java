/*
 * Wraps a developer-data-id message and a field-description message and exposes three values read
 * from them, substituting a fixed fallback whenever the underlying field is null.
 */
package com.garmin.fit;

import java.nio.ByteBuffer;
import java.util.UUID;

public class DeveloperFieldDescription {
   private final DeveloperDataIdMesg developerId;
   private final FieldDescriptionMesg fieldDescription;

   DeveloperFieldDescription(DeveloperDataIdMesg developerId, FieldDescriptionMesg fieldDescription) {
      this.developerId = developerId;
      this.fieldDescription = fieldDescription;
   }

   public long getApplicationVersion() {
      Long applicationVersion = this.developerId.getApplicationVersion();
      // Checking for null first avoids a NullPointerException from auto-unboxing, so an absent
      // version becomes the fixed fallback.
      return applicationVersion == null ? 65535L : applicationVersion;
   }

   public UUID getApplicationId() {
      Byte[] applicationId = this.developerId.getApplicationId();
      // Only an id of exactly 16 bytes is converted, because a UUID needs two 8-byte halves; a
      // null array or any other length returns null.
      if (applicationId != null && applicationId.length == 16) {
         byte[] bytes = new byte[applicationId.length];

         for(byte i = 0; i < applicationId.length; i++) {
            if (applicationId[i] != null) {
               bytes[i] = applicationId[i];
            } else {
               bytes[i] = -1;
            }
         }

         // ByteBuffer reads big-endian by default, so bytes 0 to 7 form the most significant half
         // and bytes 8 to 15 the least.
         ByteBuffer buffer = ByteBuffer.wrap(bytes);
         long mostSigBits = buffer.getLong();
         long leastSigBits = buffer.getLong();
         return new UUID(mostSigBits, leastSigBits);
      } else {
         return null;
      }
   }

   public short getFieldDefinitionNumber() {
      Short fieldDefinitionNumber = this.fieldDescription.getFieldDefinitionNumber();
      return fieldDefinitionNumber == null ? 255 : fieldDefinitionNumber;
   }
}
