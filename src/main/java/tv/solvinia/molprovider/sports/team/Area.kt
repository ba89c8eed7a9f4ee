package tv.solvinia.molprovider.sports.team

/**
 * Data class, so equality and hashCode also compare the private countryCode, isoCode and
 * parentAreaId.
 */
data class Area (
    val areaId: String,      //ID of the current area
    val name: String,        //Name of the current area
    private var countryCode: String,  //Country code for the current area
    private var isoCode: String,      //ISO code for the current area
    private var parentAreaId: String, //Id of the parentArea of the current area
    val imgUrl: String,       //API URL of an image for the current area
)
