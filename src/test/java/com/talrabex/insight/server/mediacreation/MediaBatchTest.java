/*
 * Tests MediaBatch bookkeeping: finding elements by source file name or by destination media id,
 * the modified flags, linking through the batch's mapping field, and how the resolution list of
 * INSIGHT_JP2_BATCH_PROFILE changes with its licensed JPEG 2000 setting. newBatch builds a batch
 * with id 7 on that shared profile.
 */
package com.talrabex.insight.server.mediacreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrabex.insight.server.CollectionKeyWrapper;

import org.junit.Test;

public class MediaBatchTest
{
	private MediaBatch newBatch()
	{
		return new MediaBatch(Integer.valueOf(7), IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE,
				new CollectionKeyWrapper("1", "2", "0"), "batch", "/tmp/out", null);
	}

	@Test
	public void batchFindsRemapsAndLinksItsElements()
	{
		MediaBatch batch = newBatch();
		MediaBatchElement a = new MediaBatchElement(batch, "/src", "a.jpg");
		MediaBatchElement b = new MediaBatchElement(batch, "/src", "b.jpg");
		batch.addBatchElement(a);
		batch.addBatchElement(b);
		a.setDestMediaID(42);

		assertSame(b, batch.getBatchElementBySourceFilename("b.jpg"));
		assertNull(batch.getBatchElementBySourceFilename("c.jpg"));
		// getBatchElement looks elements up by destination media id, which only a has, set to 42.
		assertSame(a, batch.getBatchElement(42));

		// saved: nothing left to commit
		a.setModifiedSinceLastCommit(false);
		b.setModifiedSinceLastCommit(false);
		assertFalse(batch.hasModifiedElements());
		b.setDeleteRequested(true);
		// A delete request counts as a modification even after every modified flag is cleared.
		assertTrue(batch.hasModifiedElements());
		b.setDeleteRequested(false);

		// the batch's mapping field reaches every element
		batch.setMappingFieldID(5);
		a.setLinkIdentifier("REC-1");
		// Linking info is complete once the element has a link identifier and the batch has a
		// mapping field; b has no identifier, so its info is not complete.
		assertTrue(a.linkingInfoIsComplete() && a.isLinkModified());
		assertFalse(b.linkingInfoIsComplete());
		a.setModifiedSinceLastCommit(false);
		// Clearing the modified flag marks the current link as committed.
		assertFalse(a.isLinkModified());

		batch.setMappingFieldID(6);
		// Changing the batch's mapping field makes a's link count as modified again until
		// restoreObjectKeyFieldID is called.
		assertTrue(a.isLinkModified());
		a.restoreObjectKeyFieldID();
		assertFalse(a.isLinkModified());
	}

	@Test
	public void studioProfileResolutionsFollowTheJp2kLicence()
	{
		MediaBatch batch = newBatch();
		assertEquals(-2, batch.getBatchProfileID());
		try
		{
			batch.getBatchProfile().setLicensedJp2kEncoder(true);
			// With the licence the list has 9 resolutions, 4 more than without it, and the ninth
			// has format 13.
			assertEquals(9, batch.getResolutions().size());
			assertEquals(13, ((MediaBatchProfileResolution)batch.getResolutions().get(8)).getFormat());
			batch.getBatchProfile().setLicensedJp2kEncoder(false);
			assertEquals(5, batch.getResolutions().size());
		}
		finally
		{
			batch.getBatchProfile().setLicensedJp2kEncoder(false);
		}
	}
}
