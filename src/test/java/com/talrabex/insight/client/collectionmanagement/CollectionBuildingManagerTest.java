/*
 * Exercises CollectionBuildingManager against a server built from the default data, using the
 * first collection open to the admin and staff groups. Before each test, a TestClient subclass is
 * installed as InsightConstants.main; its collection management settings always name the temporary
 * folder, so files the manager writes land there. One test saves a new template, builds a
 * collection on it and updates an existing template. The other imports records, stores a media
 * batch, commits and publishes an image and reads it back. After each test, main is cleared and
 * the server closed.
 */
package com.talrabex.insight.client.collectionmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrabex.insight.client.InsightConstants;
import com.talrabex.insight.client.TestClient;
import com.talrabex.insight.core.catalog.CatalogTemplate;
import com.talrabex.insight.core.catalog.TemplateEntityField;
import com.talrabex.insight.core.catalog.TemplateEntityType;
import com.talrabex.insight.core.catalog.iface.BaseTemplate;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Field;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUser;
import com.talrabex.insight.server.InsightUserClient;
import com.talrabex.insight.server.TrinityCollectionInfo;
import com.talrabex.insight.server.collectionmanagement.CollectionBuildingObject;
import com.talrabex.insight.server.inscribe.Entity;
import com.talrabex.insight.server.inscribe.EntityType;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchElement;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.InsightServerStandIn;

public class CollectionBuildingManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private InsightServerStandIn server;
	private CollectionBuildingManager cbm;
	private TrinityCollectionInfo art;

	@Before
	public void startServer() throws Exception
	{
		server = new InsightServerStandIn(0, InsightServerStandIn.DEFAULT_DATA);
		// the program's setting: the user works in the temporary folder
		InsightConstants.main = new TestClient(server.getUserServerAddress())
		{
			// This is the only override. The settings object ignores the username and discards set
			// calls, so the directory cannot change during a test.
			public CollectionManagementSettings getCollectionManagementSettings()
			{
				return new CollectionManagementSettings()
				{
					public String getCollectionManagementDirectory(String username) { return folder.getRoot().getPath(); }
					public void setCollectionManagementDirectory(String username, String directory) { }
				};
			}
		};
		InsightUserClient users = new InsightUserClient(server.getUserServerAddress());
		// get(0) takes the first collection open to these groups; every later step works on that
		// collection.
		art = (TrinityCollectionInfo)users.getCollectionsByUserGroups("admin", "staff").get(0);
		// The user client is needed only for this lookup.
		users.closeConnection();
		// The manager is obtained for that collection's server address and port.
		cbm = CollectionBuildingManager.getInstance(art.getServerAddress(), art.getServerPort());
	}

	@After
	public void stopServer() throws Exception
	{
		InsightConstants.main = null;
		server.close();
	}

	@Test
	public void savesATemplateAndACollectionOfItAndNamesTheCollectionsUsingATemplate() throws Exception
	{
		// a new template, published as the template panels do it
		CatalogTemplate sketchBook = CatalogTemplate.createCatalogTemplate("Sketch Book");
		// The template gets one entity type, made primary, holding a single Title field; Title is
		// reused as the thumbnail field below.
		TemplateEntityType sketch = TemplateEntityType.createTemplateEntityType(sketchBook, "Sketch");
		sketchBook.setPrimaryEntityType(sketch);
		TemplateEntityField.createTemplateEntityfield(sketchBook, null, "Title").setParentEntityType(sketch);
		sketchBook.setPublished(true);
		BaseTemplate saved = cbm.saveCatalogTemplate(sketchBook);
		// A freshly saved template has no collections depending on it.
		assertTrue(cbm.getDependentCollections(saved).isEmpty());

		// a collection of it may not take a standard's name
		CollectionBuildingObject cbo = new CollectionBuildingObject(art);
		cbo.setCollectionName("art works");
		cbo.setTemplate(saved, saved.getTemplateName());
		cbo.setThumbnailFields(Arrays.asList(new String[] {"Title"}));
		// A name conflict shows up as TemplateViolationException rather than a false return, and
		// the violation list holds only STANDARDS_LOOKUP_CONFLICT.
		try
		{
			cbm.saveCollectionBuildingObject(cbo);
			fail("saved under a standard's name");
		}
		catch (TemplateViolationException e)
		{
			assertEquals(Collections.singletonList(TemplateViolationException.STANDARDS_LOOKUP_CONFLICT), e.getViolations());
		}
		cbo.setCollectionName("Sketches");
		// After a successful save, the object is neither temporary nor modified. The name is then
		// taken regardless of case, so "sketches" is no longer unique.
		assertTrue(cbm.saveCollectionBuildingObject(cbo));
		assertFalse(cbo.isTemporary() || cbo.isModified());
		assertFalse(cbm.isCollectionNameUnique("sketches"));
		// Each dependent comes back as an Object array whose first element is the collection name.
		assertEquals("Sketches", ((Object[])cbm.getDependentCollections(saved).get(0))[0]);

		// the art template edited as a copy and updated: the master, virtual and personal collection use it
		BaseTemplate edited = cbm.getCatalogTemplate("Art Works", true, false);
		edited.setVersionInfo("Second edition");
		// The stored template is looked up by the same ID. Its version info differs from the
		// edited copy's, so the edit did not reach it before the update.
		BaseTemplate existing = cbm.getCollectionBuildingTemplate().getCatalogTemplate(edited.getTemplateID());
		assertFalse(edited.getVersionInfo().equals(existing.getVersionInfo()));
		// updateCatalogTemplate takes the edited copy and the stored original, and returns the
		// template with the new version info.
		assertEquals("Second edition", cbm.updateCatalogTemplate(edited, existing).getVersionInfo());
		// The three dependents are the master, virtual and personal collection.
		assertEquals(3, cbm.getDependentCollections(edited).size());
	}

	@Test
	public void importsRecordsAndPublishesABatchOfMediaOnThem() throws Exception
	{
		InsightUser admin = new InsightUser();
		admin.setLoginName("admin");
		// The user needs only a login name for this call.
		CollectionBuildingObject cbo = cbm.getCollectionBuildingObject(art, admin);
		EntityType type = cbm.getPersonalCollectionEntityType(cbo);
		// The fields come back in the order of the thumbnail field names, so index 0 is the first
		// thumbnail field.
		List fields = cbm.getFields(type, cbo.getThumbnailFields());
		Entity nighthawks = new Entity(type.getEntityTypeID(), 0);
		nighthawks.addFieldValue((Field)fields.get(0), "Nighthawks");
		nighthawks.addFieldValue((Field)fields.get(1), "Edward Hopper");
		Entity guernica = new Entity(type.getEntityTypeID(), 0);
		guernica.addFieldValue((Field)fields.get(0), "Guernica");
		// importEntities returns how many records it added: 2 here, although Guernica has only its
		// first field filled.
		assertEquals(2, cbm.importEntities(cbo, Arrays.asList(new Entity[] {nighthawks, guernica})));
		// The record count is compared through toString, so the check does not depend on the
		// numeric type returned.
		assertEquals("14", cbm.getRecordCount(cbo).toString());

		// a batch of one scan, made into an image in the collection's media directory and linked by title
		File directory = new File(CollectionBuildingManager.getCollectionManagementMediaDirectory(cbo));
		// Created here because both the batch and the image written below use this directory.
		directory.mkdirs();
		MediaBatch batch = new MediaBatch(cbo.getUniqueCollectionID(), IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE,
				CollectionKeyWrapper.createCollectionKeyWrapper(cbo), "Scans", directory.getPath(), null);
		// The element names its source scan; the media actually committed is the separately
		// written 40x30 JPEG.
		MediaBatchElement element = new MediaBatchElement(batch, "/scans", "nighthawks.tif");
		batch.addBatchElement(element);
		cbm.saveMediaBatch(cbo, batch);
		File image = new File(directory, "nighthawks.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", image);
		// The image is committed with its 40x30 size and path under the batch's LPS ID. The
		// returned media's ID is then given to the element.
		long mediaID = cbm.commitImportedMedia(cbo, Collections.singletonList(
				new ImageFile(new Dimension(40, 30), 0, image.getPath(), 0, 0, image.getName())), batch.getLpsId()).getMediaID();
		element.setDestMediaID(mediaID);
		// Status 1, the key field (the first thumbnail field) and the identifier "Nighthawks" tie
		// the media to that record.
		element.setStatus(1);
		element.setObjectKeyFieldID(((Field)fields.get(0)).fieldID);
		element.setLinkIdentifier("Nighthawks");
		assertTrue(cbm.saveMediaBatchElements(cbo, batch));
		// Saving the elements clears the batch's modified state.
		assertFalse(batch.hasModifiedElements());
		// Publishing uses the collection's initial group and takes the media IDs as a list of
		// Long.
		assertTrue(cbm.publishMedia(cbo, cbo.getTCI().getInitialGroupOpen(), Collections.singletonList(new Long(mediaID))));
		assertEquals("13", cbm.getMediaCount(cbo).toString());

		// as the media panels read them back: the batch, its element and the image at the media server
		IMediaBatch kept = (IMediaBatch)cbm.getMediaBatches(cbo).get(0);
		assertEquals(mediaID, ((IMediaBatchElement)cbm.getMediaBatchElements(cbo, kept).get(0)).getDestMediaID());
		ImageFile file = (ImageFile)cbm.getMediaFiles(cbo, cbo.getTCI(), mediaID).get(0);
		// The file read from the URL the server reports has the same length as the JPEG written to
		// disk.
		assertEquals(image.length(), new URL(file.URL).openStream().readAllBytes().length);
	}
}
