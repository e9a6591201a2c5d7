// Stand-in server: Images (skeleton)
class Images {
	static StubServer.Res image(StubServer.Req r) throws Exception { return null; }
}
