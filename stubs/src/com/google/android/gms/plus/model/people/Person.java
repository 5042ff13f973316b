// Stand-in for Play services' Google+ profile, com.google.android.gms.plus.model.people.Person (served
// by no registry): the fields of the stand-in account that PlusClient hands over.
package com.google.android.gms.plus.model.people;

/**
 * A plain class here; the library's Person is an interface over profile data with more fields.
 */
public class Person {

	private final String id;
	private final String nickname;
	private final Name name;
	private final Image image;
	private final String currentLocation;

	public Person(String id, String nickname, String givenName, String familyName, String imageUrl,
			String currentLocation) {
		this.id = id;
		this.nickname = nickname;
		this.name = new Name(givenName, familyName);
		this.image = new Image(imageUrl);
		this.currentLocation = currentLocation;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public Name getName() {
		return name;
	}

	public Image getImage() {
		return image;
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public static class Name {
		private final String givenName;
		private final String familyName;

		Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}
	}

	public static class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}
}
